package app.injection.root;

import app.bearing.format.CoordinateFormatter;
import app.bearing.format.DistanceFormatter;
import app.bearing.format.DurationFormatter2;
import app.explore.provider.ContentChangeNotifier;
import app.injection.CollectionContentProviderSubcomponent;
import app.injection.DevicesProviderInjector;
import app.injection.LiveTrackFragmentSubcomponent;
import app.injection.SoftwareUpdateFragmentSubcomponent;
import app.injection.SosCountdownDialogFragmentSubcomponent;
import app.injection.SosFragmentSubcomponent;
import app.injection.SosMessageThreadFragmentSubcomponent;
import app.injection.SchedulerModule;
import app.injection.SupportedDevicesFragmentSubcomponent;
import app.injection.WeatherForecastLocationsFragmentSubcomponent;
import app.injection.WeatherForecastRequestCartFragmentSubcomponent;
import app.injection.WeatherForecastRequestErrorFragmentSubcomponent;
import app.injection.WiFiSetupFragmentInjector;
import app.injection.WifiSetupActivitySubcomponent;
import app.livetrack.TrackingIntervalAdapter;
import app.messages.mapping.MessagesSharedViewModelFactory;
import app.softwareupdate2.SoftwareUpdateAdapter;
import app.softwareupdate2.SoftwareUpdateViewModelFactory;
import app.weather2.CartViewModelFactory;
import app.weather2.WeatherLocationAdapter;
import app.weather2.WeatherLocationViewModelFactory;
import com.garmin.explore.contentprovider.collection.CollectionContentProvider;
import contentprovider.DevicesProvider;
import devices.SoftwareUpdateCheckWorker;
import geo3.CoordinateConverter;
import geo3.DatumTransformer;
import ui.accountdetails.WebMapShareWorker;
import ui.devices.livetrack.LiveTrackFragment;
import ui.devices.pairing.SupportedDevicesFragment;
import ui.devices.pairing.SupportedDevicesListAdapter;
import ui.devices.softwareupdates.SoftwareUpdateFragment;
import ui.devices.sos.SosCountdownDialogFragment;
import ui.devices.sos.SosFragment;
import ui.devices.sos.SosMessageThreadFragment;
import ui.devices.weather.WeatherForecastLocationsFragment;
import ui.devices.weather.WeatherForecastRequestCartFragment;
import ui.devices.weather.WeatherForecastRequestErrorFragment;
import ui.devices.weather.WeatherValueFormatter;
import ui.devices.wifi.WiFiSetupFragment;
import ui.devices.wifi.WifiSetupActivity;
import ui.stringformat.DateFormatter;
import wifisetup.WiFiSetupViewModelFactory;

/**
 * Registers the injectors of the screens that the devices tab opens: LiveTrack, SOS (its slider, countdown and
 * message thread), the supported devices, the software updates, the Wi-Fi setup (its activity and screen) and the weather forecast's
 * locations, request cart and request error. Each screen gets its own adapters, formatters and view model factories; the stores
 * and services are the app's. Also the two content providers that other apps query: the paired devices and the library's
 * collections (with their GPX exports).
 */
final class DeviceScreenInjectors {
  private DeviceScreenInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    LiveTrackFragmentSubcomponent.Builder liveTrack = instance -> (LiveTrackFragmentSubcomponent) fragment -> {
      fragment.setSpinnerAdapter(new TrackingIntervalAdapter(new DurationFormatter2(app.resources.get())));
      fragment.setMessagingService(app.databases.threadRepository.get());
      fragment.setDeviceManager(app.devices.remoteDeviceManager.get());
      fragment.setDeviceFeaturesDataSource(app.devices.deviceFeaturesDataSource.get());
      fragment.setTrackingRepository(app.services.developerSettingsStore.get());
      fragment.setAccountService(app.accountService.exploreAccountService.get());
      fragment.setWebMapShareWorkerFactory(
          new WebMapShareWorker.WebMapShareWorkerScheduler(component.work.workManager.get()));
      fragment.setLiveTrackRepository(app.devices.inReachTrackingManager.get());
      fragment.setFeedbackTriggersRepository(app.preferences.feedbackTriggersRepository.get());
      fragment.setAnalytics(app.analytics.eventTracker.get());
    };
    component.bindInjector(LiveTrackFragment.class, liveTrack);

    SosFragmentSubcomponent.Builder sos = instance -> (SosFragmentSubcomponent) fragment -> {
      fragment.deviceManager = app.devices.remoteDeviceManager.get();
      fragment.messagesDataSource = app.devices.messagesDataSource.get();
      fragment.cacheDevicesDao = app.databases.gcmCacheDevicesDao.get();
      fragment.deviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
    };
    component.bindInjector(SosFragment.class, sos);

    SosCountdownDialogFragmentSubcomponent.Builder sosCountdown =
        instance -> (SosCountdownDialogFragmentSubcomponent) fragment -> {
          fragment.deviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
          fragment.messagesDataSource = app.devices.messagesDataSource.get();
        };
    component.bindInjector(SosCountdownDialogFragment.class, sosCountdown);

    SosMessageThreadFragmentSubcomponent.Builder sosMessageThread =
        instance -> (SosMessageThreadFragmentSubcomponent) fragment -> {
          fragment.messagesDataSource = app.devices.messagesDataSource.get();
          fragment.dateFormatter = new DateFormatter(app.context.get());
          fragment.deviceFeatures = app.devices.deviceFeaturesDataSource.get();
          fragment.deviceManager = app.devices.remoteDeviceManager.get();
          fragment.actions = app.messageFilterRelay.get();
          fragment.viewModelFactory = new MessagesSharedViewModelFactory(
              app.databases.webSyncStore.get(), app.databases.registeredDeviceDao.get());
          fragment.messengerService = app.accountService.messengerIntegrationService.get();
        };
    component.bindInjector(SosMessageThreadFragment.class, sosMessageThread);

    SupportedDevicesFragmentSubcomponent.Builder supportedDevices =
        instance -> (SupportedDevicesFragmentSubcomponent) fragment -> {
          fragment.adapter = new SupportedDevicesListAdapter(app.picasso.get());
          fragment.accountService = app.accountService.exploreAccountService.get();
        };
    component.bindInjector(SupportedDevicesFragment.class, supportedDevices);

    SoftwareUpdateFragmentSubcomponent.Builder softwareUpdate =
        instance -> (SoftwareUpdateFragmentSubcomponent) fragment -> {
          fragment.viewModelFactory = new SoftwareUpdateViewModelFactory(
              new SoftwareUpdateCheckWorker.SoftwareUpdateCheckScheduler(component.work.workManager.get()),
              app.databases.registeredDeviceDao.get(),
              app.deviceSync.capabilityManager.get(),
              app.databases.softwareUpdateNotesDao.get(),
              app.devices.remoteDeviceManager.get());
          fragment.adapter = new SoftwareUpdateAdapter(app.resources.get());
        };
    component.bindInjector(SoftwareUpdateFragment.class, softwareUpdate);

    WifiSetupActivitySubcomponent.Builder wifiSetupActivity = instance -> (WifiSetupActivitySubcomponent) activity -> {
    };
    component.bindInjector(WifiSetupActivity.class, wifiSetupActivity);

    WiFiSetupFragmentInjector.Builder wifiSetup = instance -> (WiFiSetupFragmentInjector) fragment -> {
      fragment.application = component.application;
      fragment.settings = app.devices.wiFiSetupManager.get();
      fragment.viewModelFactory =
          new WiFiSetupViewModelFactory(app.devices.wiFiSetupManager.get(), app.devices.remoteDeviceManager.get());
      fragment.repository = app.devices.remoteDeviceManager.get();
    };
    component.bindInjector(WiFiSetupFragment.class, wifiSetup);

    WeatherForecastLocationsFragmentSubcomponent.Builder weatherLocations =
        instance -> (WeatherForecastLocationsFragmentSubcomponent) fragment -> {
          DateFormatter dateFormatter = new DateFormatter(app.context.get());
          fragment.adapter = new WeatherLocationAdapter(app.resources.get(), dateFormatter);
          fragment.viewModelFactory = new WeatherLocationViewModelFactory(
              app.devices.weatherDataSource.get(),
              app.devices.weatherManager.get(),
              new WeatherValueFormatter(
                  app.resources.get(),
                  dateFormatter,
                  new DistanceFormatter(app.resources.get()),
                  new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer())),
              app.deviceSync.unitPreferences.get());
          fragment.repository = app.deviceSync.unitPreferences.get();
          fragment.locationManager = app.devices.exploreLocationManager.get();
          fragment.deviceManager = app.devices.remoteDeviceManager.get();
          fragment.deviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
        };
    component.bindInjector(WeatherForecastLocationsFragment.class, weatherLocations);

    WeatherForecastRequestCartFragmentSubcomponent.Builder weatherRequestCart =
        instance -> (WeatherForecastRequestCartFragmentSubcomponent) fragment -> {
          fragment.unitsSettings = app.deviceSync.unitPreferences.get();
          fragment.viewModelFactory = new CartViewModelFactory(
              app.resources.get(),
              new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer()),
              app.devices.weatherDataSource.get(),
              app.devices.weatherManager.get(),
              SchedulerModule.createRxSchedulers(),
              SchedulerModule.createCoroutineDispatchers(),
              app.analytics.eventTracker.get(),
              app.preferences.feedbackTriggersRepository.get(),
              app.devices.exploreLocationManager.get());
          fragment.deviceManager = app.devices.remoteDeviceManager.get();
          fragment.deviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
        };
    component.bindInjector(WeatherForecastRequestCartFragment.class, weatherRequestCart);

    WeatherForecastRequestErrorFragmentSubcomponent.Builder weatherRequestError =
        instance -> (WeatherForecastRequestErrorFragmentSubcomponent) fragment ->
            fragment.dataSource = app.devices.weatherDataSource.get();
    component.bindInjector(WeatherForecastRequestErrorFragment.class, weatherRequestError);

    DevicesProviderInjector.Builder devicesProvider = instance -> (DevicesProviderInjector) provider -> {
      provider.devicesRepository = app.devices.deviceStore.get();
      provider.registeredDeviceDao = app.databases.registeredDeviceDao.get();
      provider.appContext = app.context.get();
    };
    component.bindInjector(DevicesProvider.class, devicesProvider);

    CollectionContentProviderSubcomponent.Builder collectionProvider =
        instance -> (CollectionContentProviderSubcomponent) provider -> {
          provider.appContext = app.context.get();
          provider.dataSource = app.databases.collectionDatabase.get().getContentProviderDao();
          provider.changeHandler = new ContentChangeNotifier(app.context.get(), app.context.get().getContentResolver());
          provider.scheduler = app.databases.collectionDatabase.get();
        };
    component.bindInjector(CollectionContentProvider.class, collectionProvider);
  }
}
