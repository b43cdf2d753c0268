/*
 * Wires the device screens and two content providers to their dependencies. Each binding pairs a
 * class with a builder lambda that ignores its argument and returns an injector, and only that
 * injector's body does the work when it runs. Objects made with new inside a body are built again
 * on every run, while fields that come from AppBindings are fetched through each provider's get()
 * at that moment. Within one run, some objects are built once and handed to several receivers,
 * such as a device helper, a weather value formatter or a feedback manager. activeCollectionUtils
 * serves three screens, register calls registerWeatherDetails, and the two worker schedulers and
 * the Wi-Fi screen's application come from the component rather than from AppBindings.
 */
package app.injection.root;

import activities.ActivityStringResources;
import analytics.EventTrackingDeviceNameHelper;
import app.bearing.format.CoordinateFormatter;
import app.bearing.format.DistanceFormatter;
import app.bearing.format.DurationFormatter2;
import app.explore.provider.CollectionProviderInjector;
import app.explore.provider.ContentChangeNotifier;
import app.injection.CollectionContentProviderSubcomponent;
import app.collection.lines.CollectionLineIndexes;
import app.devices2.CollectionAdapter;
import app.devices2.DeviceListAdapter;
import app.devices2.SyncSettingsFactoryProvider;
import app.injection.ActiveCollectionListFragmentInjector;
import app.injection.CollectionManagerFragmentSubcomponent;
import app.injection.DeviceInfoFragmentSubcomponent;
import app.injection.FeaturesDetailFragmentSubcomponent;
import app.injection.DevicesProviderInjector;
import app.injection.LiveTrackFragmentSubcomponent;
import app.injection.SoftwareUpdateFragmentSubcomponent;
import app.injection.SosCountdownDialogFragmentSubcomponent;
import app.injection.SosFragmentSubcomponent;
import app.injection.SosMessageThreadFragmentSubcomponent;
import app.injection.SchedulerModule;
import app.injection.SupportedDevicesFragmentSubcomponent;
import app.injection.UseExistingOrNewCollectionFragmentSubcomponent;
import app.injection.WeatherForecastLocationsFragmentSubcomponent;
import app.injection.WeatherForecastRequestCartFragmentSubcomponent;
import app.injection.WeatherForecastRequestErrorFragmentSubcomponent;
import app.injection.WiFiSetupFragmentInjector;
import app.injection.WeatherFragmentInjector;
import app.injection.SchedulerProviderFactory;
import app.weather2.ForecastAdapter;
import ui.devices.weather.DaySummaryAdapter;
import ui.devices.weather.WeatherFragment;
import util.DispatcherProvider;
import weather.WeatherViewModelFactory;
import app.injection.WifiSetupActivitySubcomponent;
import app.details.MapInsets;
import app.livetrack.TrackingIntervalAdapter;
import app.map.MapFacadeFactory;
import app.map.support.FeaturesDetailFactory;
import app.map.support.MapViewConfigurationFactory;
import app.waypoint.WaypointRepository;
import app.rts.ui.RtsLauncherFactory;
import app.rts.ui.RtsParamsFactory;
import app.context.ContextHolder;
import bluetooth5.ConnectionStateTracker;
import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote;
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
import ui.devices.DeviceFragmentHelper;
import ui.features.FeaturesDetailFragment;
import ui.map.MapViewConfiguration;
import ui.devices.CollectionManagerFragment;
import ui.devices.DeviceInfoFragment;
import ui.devices.activecollection.ActiveCollectionListFragment;
import ui.devices.syncoptions.ActiveCollectionUtils;
import ui.devices.syncoptions.UseExistingOrNewCollectionFragment;
import ui.stringformat.CollectionFormatter;
import welnonix.ExploreWelnoNixInitializer;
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
import app.devices2.DefaultPairingAppProvider;
import app.devices2.DevicesViewModelFactory;
import app.geolocation2.ServiceUrlResolver;
import app.playservices.AppStoreLauncher;
import app.playservices.PlayServicesDialogHelper;
import app.playservices.PlayServicesFactory;
import ui.devices.DeviceListDataAdapter;
import ui.devices.DevicesFragment;
import ui.devices.DevicesFragmentInjector;
import ui.feedback.FeedbackManager;

/**
 * Registers the injectors of the screens that the devices tab opens (and of a map feature's details): the device info (its collection manager and its list of
 * collections to make active), LiveTrack, SOS (its slider, countdown and
 * message thread), the supported devices, the software updates, the Wi-Fi setup (its activity and screen) and the weather forecast's
 * locations, request cart and request error. Each screen gets its own adapters, formatters and view model factories; the stores
 * and services are the app's. Also the two content providers that other apps query: the paired devices and the library's
 * collections (with their GPX exports).
 */
final class DeviceScreenInjectors {
  /**
   * The class has only static members, so the private constructor keeps it from being
   * instantiated.
   */
  private DeviceScreenInjectors() {
  }

  /** The collections of a device, with their point counts and the names of the devices that they are synced with. */
  static ActiveCollectionUtils activeCollectionUtils(AppBindings app, DeviceFragmentHelper helper) {
    // Builds a new instance on every call, so each of the three screens that call it gets its own
    // formatter and line indexes. libraryDao is fetched twice, once for the utilities and once for
    // the line indexes. The caller's helper is kept as given, which lets the device info screen
    // share one helper with its other fields.
    return new ActiveCollectionUtils(
        app.databases.collectionDatabase.get(),
        app.databases.libraryDao.get(),
        helper,
        app.databases.transactionValueStore.get(),
        app.databases.collectionDao.get(),
        new CollectionFormatter(app.resources.get()),
        new CollectionLineIndexes(app.databases.libraryDao.get(), app.maps.lineSummaryRepository.get()));
  }

  /** A location's forecast (the weather list's details): its view model, adapters and formatter. */
  static void registerWeatherDetails(ExploreAppComponent component, AppBindings app) {
    // The builder ignores its argument and returns an injector lambda, and the cast gives that
    // inner lambda the injector's type. Nothing in the body runs until the injector is invoked,
    // and each run builds its objects anew.
    WeatherFragmentInjector.Builder weatherDetails = instance -> (WeatherFragmentInjector) fragment -> {
      DateFormatter dateFormatter = new DateFormatter(app.context.get());
      // One value formatter per run is shared by the view model factory and all three adapters
      // below, so values are formatted the same way in each of them. It wraps the date formatter
      // built just above.
      WeatherValueFormatter formatter = new WeatherValueFormatter(
          app.resources.get(),
          dateFormatter,
          new DistanceFormatter(app.resources.get()),
          new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer()));
      fragment.viewModelFactory = new WeatherViewModelFactory(
          app.resources.get(),
          app.devices.weatherDataSource.get(),
          formatter,
          app.deviceSync.unitPreferences.get(),
          SchedulerProviderFactory.provideSchedulerProvider(),
          new DispatcherProvider());
      fragment.locationManager = app.devices.exploreLocationManager.get();
      fragment.exploreDeviceManager = app.devices.remoteDeviceManager.get();
      // Land and marine forecasts get two separate adapter instances, built alike and holding the
      // same formatter.
      fragment.landForecastAdapter = new ForecastAdapter(app.resources.get(), formatter);
      fragment.marineForecastAdapter = new ForecastAdapter(app.resources.get(), formatter);
      fragment.daySummaryAdapter = new DaySummaryAdapter(app.resources.get(), formatter);
      // The same unit preferences also go to the view model factory above, through a separate
      // get() call.
      fragment.settingsStore = app.deviceSync.unitPreferences.get();
      fragment.feedbackTriggersRepository = app.preferences.feedbackTriggersRepository.get();
    };
    component.bindInjector(WeatherFragment.class, weatherDetails);
  }

  /**
   * Makes one binding per screen or provider class, each a builder lambda of the same shape as in
   * registerWeatherDetails, and also calls that method so the forecast details screen is bound
   * along with the rest.
   */
  static void register(ExploreAppComponent component, AppBindings app) {
    DeviceInfoFragmentSubcomponent.Builder deviceInfo = instance -> (DeviceInfoFragmentSubcomponent) fragment -> {
      // The helper gets a fresh connection state tracker wrapped by Providers.instance. This one
      // helper is then given to fragment.helper, to the collection utilities and to the WelnoNix
      // initializer, so all three hold the same object.
      DeviceFragmentHelper helper =
          TabInjectors.deviceFragmentHelper(app, Providers.instance(new ConnectionStateTracker()));
      // One RTS launcher factory per run serves both as the fragment's appSettingsStore and as an
      // argument to the WelnoNix initializer, so both hold the same instance.
      RtsLauncherFactory rtsLauncherFactory = new RtsLauncherFactory(
          app.context.get(),
          app.devices.remoteDeviceManager.get(),
          new GcmAppRemote(app.context.get()),
          new ContextHolder(app.context.get()),
          app.services.authSessionManager.get());
      fragment.messageDao = app.databases.messagesDao.get();
      fragment.weatherDao = app.databases.weatherDao.get();
      fragment.activeLineDataSource = app.deviceSync.activeLineDataSource.get();
      fragment.syncStateSource = app.schedulers.syncStatusHolder.get();
      fragment.activeLineRepository = app.deviceSync.capabilityManager.get();
      fragment.helper = helper;
      fragment.deviceManager = app.devices.remoteDeviceManager.get();
      fragment.syncCapabilityRepository = app.databases.deviceDao.get();
      fragment.deviceSyncService = app.deviceSync.deviceSyncService.get();
      // The scheduler wraps the component's WorkManager (component.work, not app), the same source
      // that the software update and LiveTrack schedulers below use.
      fragment.softwareUpdateCheckScheduler =
          new SoftwareUpdateCheckWorker.SoftwareUpdateCheckScheduler(component.work.workManager.get());
      fragment.analyticsTracker = app.analytics.eventTracker.get();
      fragment.eventTrackingDeviceNameHelper = new EventTrackingDeviceNameHelper(
          app.databases.accessTokenDao.get(), app.databases.registeredDeviceDao.get());
      fragment.deviceFeatureSource = app.devices.deviceFeaturesDataSource.get();
      fragment.calmeLinHistoryDao = app.databases.calmeLinHistoryDao.get();
      // Passing helper, instead of letting a new one be built, keeps the collection utilities on
      // the same helper as the fragment.
      fragment.activeCollectionUtils = activeCollectionUtils(app, helper);
      fragment.userAlertsRepository = app.preferences.userPromptPreferences.get();
      fragment.deviceRemovalTracker = app.services.deviceUnitUuidStore.get();
      fragment.remoteGdiHolder = app.devices.remoteGdiHolder.get();
      fragment.deviceNameRetriever = app.devices.sharedDeviceProvider.get();
      fragment.gcmCacheDevicesDao = app.databases.gcmCacheDevicesDao.get();
      fragment.appSettingsStore = rtsLauncherFactory;
      fragment.welnoNixInitializer = new ExploreWelnoNixInitializer(
          helper, new RtsParamsFactory(app.countrySourceFactory.get()), rtsLauncherFactory);
      fragment.supportedDevicesStore = app.accountService.messengerAppDevices.get();
      fragment.messagingCapabilityRepository = app.databases.threadRepository.get();
      fragment.backgroundLocationPrefs = app.services.appPreferences.get();
      fragment.viewModel = new DeviceListAdapter(
          app.resources.get(),
          new DateFormatter(app.context.get()),
          app.picasso.get(),
          new ActivityStringResources(app.resources.get()));
    };
    // Each bindInjector call keys its builder by the class of the screen or provider that the
    // injector fills.
    component.bindInjector(DeviceInfoFragment.class, deviceInfo);

    CollectionManagerFragmentSubcomponent.Builder collectionManager =
        instance -> (CollectionManagerFragmentSubcomponent) fragment -> {
          fragment.deviceRepository = app.databases.deviceDao.get();
          fragment.deviceSyncService = app.deviceSync.deviceSyncService.get();
          fragment.collectionDao = app.databases.collectionDao.get();
          fragment.collectionAdapter =
              new CollectionAdapter(app.resources.get(), new CollectionFormatter(app.resources.get()));
          // Unlike the device info screen, this screen builds a separate helper with its own new
          // tracker, and that helper is used only by the collection utilities.
          fragment.activeCollectionUtils = activeCollectionUtils(
              app, TabInjectors.deviceFragmentHelper(app, Providers.instance(new ConnectionStateTracker())));
          fragment.exploreAccountService = app.accountService.exploreAccountService.get();
          fragment.chinaMapModeSettingsRepository = app.maps.regionSettings.get();
          // The sync settings factory gets its own collection DAO lookup, plus the event tracker
          // and the device unit UUID store, all fetched when the injector runs.
          fragment.viewModelFactory = new SyncSettingsFactoryProvider(
              app.databases.collectionDao.get(), app.analytics.eventTracker.get(), app.services.deviceUnitUuidStore.get());
        };
    component.bindInjector(CollectionManagerFragment.class, collectionManager);

    ActiveCollectionListFragmentInjector.Builder activeCollectionList =
        instance -> (ActiveCollectionListFragmentInjector) fragment -> {
          fragment.accountService = app.accountService.exploreAccountService.get();
          fragment.collectionManager = app.databases.collectionDao.get();
          // A fresh helper and tracker are again built on every run, separate from those of the
          // other screens.
          fragment.activeCollectionUtils = activeCollectionUtils(
              app, TabInjectors.deviceFragmentHelper(app, Providers.instance(new ConnectionStateTracker())));
          // collectionController receives the device unit UUID store, the same provider that feeds
          // the collection manager's view model factory.
          fragment.collectionController = app.services.deviceUnitUuidStore.get();
          fragment.capabilitiesRepository = app.databases.deviceDao.get();
        };
    component.bindInjector(ActiveCollectionListFragment.class, activeCollectionList);

    // Only the Picasso image loader is injected here.
    UseExistingOrNewCollectionFragmentSubcomponent.UseExistingOrNewCollectionFragmentSubcomponentBuilder useExistingOrNewCollection =
        instance -> (UseExistingOrNewCollectionFragmentSubcomponent) fragment -> fragment.picasso = app.picasso.get();
    component.bindInjector(UseExistingOrNewCollectionFragment.class, useExistingOrNewCollection);

    FeaturesDetailFragmentSubcomponent.Builder featuresDetail =
        instance -> (FeaturesDetailFragmentSubcomponent) fragment -> {
          // The map bindings depend on the fragment itself, since FeaturesDetailFactory takes it
          // to produce the map view configuration. So they are built per run, and the map lines,
          // waypoints, host observer factory and state store below all come from this one
          // instance.
          MapScreenBindings map = new MapScreenBindings(
              app, MapViewConfigurationFactory.provideInstance(FeaturesDetailFactory.provideInstance(fragment)));
          // One date formatter feeds both the waypoint repository and the detail formatters.
          DateFormatter dateFormatter = new DateFormatter(app.context.get());
          fragment.mapLines = map.mapLines.get();
          fragment.mapWaypoints = map.mapWaypoints.get();
          fragment.featureDetailsRepository = new WaypointRepository(
              app.databases.libraryDao.get(), app.databases.transactionValueStore.get(), dateFormatter);
          fragment.locationSettings = app.accountService.geolocationManager.get();
          // The geo converter is a new map facade built from the map files lock and the map device
          // info.
          fragment.geoConverter = MapFacadeFactory.newInstance(app.maps.mapFilesLock.get(), app.maps.mapDeviceInfo.get());
          fragment.locationManager = app.devices.exploreLocationManager.get();
          fragment.analytics = app.analytics.eventTracker.get();
          fragment.mapLifecycleObserver = map.mapHostObserverFactory.get();
          fragment.unitsHelper = app.deviceSync.unitPreferences.get();
          // The view model factory and, below, the detail formatters are built by DetailsInjectors
          // rather than here.
          fragment.viewModelFactory = DetailsInjectors.mapSettingsViewModelFactory(app);
          fragment.navigationRepository = app.navigation.navigationMasterViewModelFactory.get();
          fragment.navigationCapableDevicesHelper = app.navigation.navigationCapableDevices.get();
          fragment.mapDisplayOptions = map.mapStateStore.get();
          fragment.mapSourceFactory = app.maps.viewportProvider.get();
          fragment.displayUnits = new MapInsets(app.resources.get());
          fragment.detailsCalculator = DetailsInjectors.detailsFormatters(app, dateFormatter);
          fragment.coordinateSettings = app.deviceSync.unitPreferences.get();
        };
    component.bindInjector(FeaturesDetailFragment.class, featuresDetail);

    // This screen takes its dependencies through setter calls instead of field assignment.
    LiveTrackFragmentSubcomponent.Builder liveTrack = instance -> (LiveTrackFragmentSubcomponent) fragment -> {
      fragment.setSpinnerAdapter(new TrackingIntervalAdapter(new DurationFormatter2(app.resources.get())));
      fragment.setMessagingService(app.databases.threadRepository.get());
      fragment.setDeviceManager(app.devices.remoteDeviceManager.get());
      fragment.setDeviceFeaturesDataSource(app.devices.deviceFeaturesDataSource.get());
      fragment.setTrackingRepository(app.services.developerSettingsStore.get());
      fragment.setAccountService(app.accountService.exploreAccountService.get());
      // The web map share scheduler, like the software update schedulers, is built on the
      // component's WorkManager.
      fragment.setWebMapShareWorkerFactory(
          new WebMapShareWorker.WebMapShareWorkerScheduler(component.work.workManager.get()));
      fragment.setLiveTrackRepository(app.devices.inReachTrackingManager.get());
      fragment.setFeedbackTriggersRepository(app.preferences.feedbackTriggersRepository.get());
      fragment.setAnalytics(app.analytics.eventTracker.get());
    };
    component.bindInjector(LiveTrackFragment.class, liveTrack);

    // The SOS screen, its countdown and its message thread each read the app's messages data
    // source and device features data source.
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
          // actions receives the app's message filter relay.
          fragment.actions = app.messageFilterRelay.get();
          // A new shared messages view model factory is built per run, reading the web sync store
          // and the registered device DAO.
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
          // A new check scheduler is built here, separate from the device info screen's, though
          // both wrap the component's WorkManager.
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
      // The application comes from the component, not from AppBindings.
      fragment.application = component.application;
      fragment.settings = app.devices.wiFiSetupManager.get();
      // The settings field and this factory both receive the Wi-Fi setup manager, and the factory
      // and the repository field both receive the remote device manager, each through a separate
      // get() call.
      fragment.viewModelFactory =
          new WiFiSetupViewModelFactory(app.devices.wiFiSetupManager.get(), app.devices.remoteDeviceManager.get());
      fragment.repository = app.devices.remoteDeviceManager.get();
    };
    component.bindInjector(WiFiSetupFragment.class, wifiSetup);

    WeatherForecastLocationsFragmentSubcomponent.Builder weatherLocations =
        instance -> (WeatherForecastLocationsFragmentSubcomponent) fragment -> {
          // One date formatter per run is shared by the list adapter and the value formatter in
          // the view model factory.
          DateFormatter dateFormatter = new DateFormatter(app.context.get());
          fragment.adapter = new WeatherLocationAdapter(app.resources.get(), dateFormatter);
          // This value formatter is built the same way as the one in registerWeatherDetails, but
          // it is a separate instance.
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
          // The forecast details screen takes SchedulerProviderFactory's provider and a new
          // DispatcherProvider, whereas the cart's factory takes Rx schedulers and coroutine
          // dispatchers created by SchedulerModule.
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

    // The error screen needs only the weather data source.
    WeatherForecastRequestErrorFragmentSubcomponent.Builder weatherRequestError =
        instance -> (WeatherForecastRequestErrorFragmentSubcomponent) fragment ->
            fragment.dataSource = app.devices.weatherDataSource.get();
    component.bindInjector(WeatherForecastRequestErrorFragment.class, weatherRequestError);

    // Binds the forecast details screen (WeatherFragment) as part of this same registration.
    registerWeatherDetails(component, app);

    // This injector fills a content provider, not a fragment, setting the device store, the
    // registered device DAO and the app context on its fields.
    DevicesProviderInjector.Builder devicesProvider = instance -> (DevicesProviderInjector) provider -> {
      provider.devicesRepository = app.devices.deviceStore.get();
      provider.registeredDeviceDao = app.databases.registeredDeviceDao.get();
      provider.appContext = app.context.get();
    };
    component.bindInjector(DevicesProvider.class, devicesProvider);

    CollectionContentProviderSubcomponent.Builder collectionProvider =
        instance -> (CollectionContentProviderSubcomponent) provider -> {
          // The provider is filled through CollectionProviderInjector's static methods rather than
          // by assigning its fields directly.
          CollectionProviderInjector.injectContext(provider, app.context.get());
          // The collection database is fetched twice: once for its content provider DAO, which
          // becomes the repository, and once to serve as the resolver itself.
          CollectionProviderInjector.injectRepository(
              provider, app.databases.collectionDatabase.get().getContentProviderDao());
          // The change notifier gets both the app context and that context's content resolver.
          CollectionProviderInjector.injectSettings(
              provider, new ContentChangeNotifier(app.context.get(), app.context.get().getContentResolver()));
          CollectionProviderInjector.injectResolver(provider, app.databases.collectionDatabase.get());
        };
    component.bindInjector(CollectionContentProvider.class, collectionProvider);

    // The devices tab's own screen: its device list, its view model's factory and the stores that it reads.
    app.injection.DevicesFragmentInjector.Builder devices = instance -> (app.injection.DevicesFragmentInjector) fragment -> {
      // As on the device info screen, one helper per run goes to both the fragment and
      // DevicesViewModelFactory below.
      DeviceFragmentHelper helper =
          TabInjectors.deviceFragmentHelper(app, Providers.instance(new ConnectionStateTracker()));
      // DevicesFragmentInjector here is the imported ui.devices class, whose static methods set
      // each field. The builder and injector types above belong to app.injection's class of the
      // same simple name, which is why they are written out in full.
      DevicesFragmentInjector.injectBluetoothHelper(fragment, app.services.appPreferences.get());
      DevicesFragmentInjector.injectDeviceHelper(fragment, helper);
      DevicesFragmentInjector.injectDeviceListDataAdapter(fragment,
          new DeviceListDataAdapter(app.resources.get(), new DateFormatter(app.context.get()), app.picasso.get()));
      // The pairing app provider checks Play Services availability through a dialog helper and
      // also gets a GCM app remote built from the app context.
      DevicesFragmentInjector.injectDevicesSource(fragment, new DefaultPairingAppProvider(app.resources.get(),
          new PlayServicesDialogHelper(PlayServicesFactory.getApiAvailability(), app.context.get()),
          new GcmAppRemote(app.context.get())));
      DevicesFragmentInjector.injectAnalytics(fragment, app.analytics.eventTracker.get());
      DevicesFragmentInjector.injectExploreDevicesRequester(fragment, app.schedulers.exploreDevicesRequester.get());
      DevicesFragmentInjector.injectBluetoothController(fragment, app.devices.remoteDeviceManager.get());
      // requireActivity() runs during injection, so the fragment must already be attached to an
      // activity or the call throws IllegalStateException. The activity and its package manager go
      // to the app store launcher.
      FeedbackManager feedbackManager = new FeedbackManager(
          new AppStoreLauncher(fragment.requireActivity(), fragment.requireActivity().getPackageManager()),
          app.preferences.feedbackTriggersRepository.get(),
          app.devices.deviceFeaturesDataSource.get(),
          app.analytics.eventTracker.get());
      // The same FeedbackManager instance is passed to the view model factory below, so the
      // fragment and its view model hold one manager.
      DevicesFragmentInjector.injectFeedbackManager(fragment, feedbackManager);
      DevicesFragmentInjector.injectSessionStore(fragment, app.accountService.messengerAppDevices.get());
      DevicesFragmentInjector.injectRegisteredDevicesRequester(fragment, app.schedulers.registeredDevicesScheduler.get());
      DevicesFragmentInjector.injectPairingSupport(fragment, app.preferences.syncPreferences.get());
      DevicesFragmentInjector.injectStatusRepository(fragment, app.devices.messagingManager.get());
      DevicesFragmentInjector.injectMessengerService(fragment, app.accountService.messengerIntegrationService.get());
      // The help URL resolver combines the geolocation names with the country source.
      DevicesFragmentInjector.injectHelpUrlProvider(fragment,
          new ServiceUrlResolver(app.account.geoLocationNames.get(), app.countrySourceFactory.get()));
      // The factory takes the shared feedback manager and helper, plus the coroutine dispatcher
      // provider from app.start.
      DevicesFragmentInjector.injectViewModelFactory(fragment, new DevicesViewModelFactory(
          app.accountService.exploreAccountService.get(), feedbackManager, helper, app.context.get(),
          app.start.coroutineDispatcherProvider.get()));
    };
    component.bindInjector(DevicesFragment.class, devices);
  }
}
