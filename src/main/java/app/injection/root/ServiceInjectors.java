/*
 * Wires the long-lived services and broadcast receivers into the component. register first builds
 * providers for the helpers that the foreground service needs, then binds one injector builder per
 * service or receiver class through component.bindInjector. Every builder ignores its instance
 * argument and returns an injector lambda that assigns fields only when a service or receiver is
 * injected, so no provider is resolved while register runs. The providers declared at the top are
 * captured by those lambdas and by each other, which is how the foreground service and
 * ExploreServiceCompat read the same foreground sync notifications provider.
 */
package app.injection.root;

import analytics.EventTrackingDeviceNameHelper;
import app.bearing.format.CoordinateFormatter;
import app.bearing.format.DistanceFormatter;
import app.injection.GdiForegrounderServiceInjector;
import app.injection.AuthenticationBroadcastReceiverInjector;
import app.injection.ShareBroadcastReceiverSubcomponent;
import app.injection.SyncAndroidServiceInjector;
import app.injection.SyncSchedulerServiceInjector;
import app.map.support.ImportMapsNotifier;
import auth.MobileAuthPolicy;
import devicedata.DeviceSetupRepository;
import devices.SoftwareUpdateCheckWorker;
import devices.gdi.GdiForegrounderService;
import devices.hunt.HuntingTestHelper;
import devices.sos.SosStatusNotifications;
import devices.weather.WeatherNotifications;
import gating.WebSyncGate;
import geo3.CoordinateConverter;
import geo3.DatumTransformer;
import presentation.SyncStatusViewTransformer;
import process.ProcessScopeHolder;
import services.ExploreServiceCompat;
import sync.SyncAndroidService;
import sync.SyncSchedulerAndroidService;
import sync.device.ForegroundSyncNotifications;
import syncdevices.SyncDeviceRepository;
import ui.devices.weather.WeatherValueFormatter;
import ui.stringformat.DateFormatter;
import util.ApplicationLifecycleObserver;
import util.DispatcherProvider;
import util.ProcessLifecycleRx;
import devices.AuthenticationBroadcastReceiver;
import devices.UpdateBleBondingKeysWorker;
import util.ShareBroadcastReceiver;
import websync.WebSyncConfig;

/**
 * Registers the injectors of the services and receivers that the manifest declares and that the start reaches: the
 * foreground service that holds the device connections and shows their notifications, the sync scheduler service and
 * the share receiver. The service-wide helpers they read are created once here.
 */
final class ServiceInjectors {
  /**
   * Private so the class is only used through its static register method.
   */
  private ServiceInjectors() {
  }

  /**
   * The lambdas below dereference app and component only when an injector runs, so a binding
   * inside app or component.work only has to be in place before the first injection, not before
   * this call.
   */
  static void register(ExploreAppComponent component, AppBindings app) {
    // These helpers take no arguments; the wrapped providers are captured by the injector lambdas,
    // so every injection through this registration reads the same provider objects.
    javax.inject.Provider<ProcessLifecycleRx> processLifecycle = Providers.singleton(ProcessLifecycleRx::new);
    javax.inject.Provider<ProcessScopeHolder> processScopeHolder = Providers.singleton(ProcessScopeHolder::new);
    javax.inject.Provider<DispatcherProvider> dispatcherProvider = Providers.singleton(DispatcherProvider::new);
    // Has two readers: the exploreServiceCompat provider passes it into ExploreServiceCompat, and
    // the foreground service injector assigns it directly.
    javax.inject.Provider<ForegroundSyncNotifications> foregroundSyncNotifications =
        Providers.singleton(() -> new ForegroundSyncNotifications(app.context.get()));
    javax.inject.Provider<SosStatusNotifications> sosStatusNotifications =
        Providers.singleton(() -> new SosStatusNotifications(app.context.get()));
    // Builds the whole formatter chain on the first get: WeatherValueFormatter takes new date,
    // distance and coordinate formatters, and the coordinate formatter takes its own converter and
    // datum transformer; unit preferences come from the device sync bindings.
    javax.inject.Provider<WeatherNotifications> weatherNotifications = Providers.singleton(() -> new WeatherNotifications(
        app.context.get(),
        app.resources.get(),
        new WeatherValueFormatter(
            app.resources.get(),
            new DateFormatter(app.context.get()),
            new DistanceFormatter(app.resources.get()),
            new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer())),
        app.deviceSync.unitPreferences.get()));
    // Captures the local foregroundSyncNotifications provider, so that declaration has to stay
    // above this one or the lambda will not compile.
    javax.inject.Provider<ExploreServiceCompat> exploreServiceCompat = Providers.singleton(() -> new ExploreServiceCompat(
        app.context.get(), app.devices.remoteDeviceManager.get(), foregroundSyncNotifications.get()));
    javax.inject.Provider<DeviceSetupRepository> deviceSetupRepository = Providers.singleton(DeviceSetupRepository::new);

    // The device connections' foreground service. Its account, SOS session and maps stores are read by nothing yet
    // and have no implementation, and its firmware transfer helper is read by nothing (the firmware compat delegate
    // hands out the transfer helper), so these stay unset.
    GdiForegrounderServiceInjector.Builder gdiForegrounder = instance -> (GdiForegrounderServiceInjector) service -> {
      service.processLifecycle = processLifecycle.get();
      service.accessTokenRetriever = app.account.exploreAccessTokenRetriever.get();
      service.weatherHelper = app.services.exploreWeatherHelper.get();
      service.syncStatusStore = app.schedulers.syncStatusHolder.get();
      service.deviceManager = app.devices.remoteDeviceManager.get();
      // Built new on each injection from the context, unlike the provider-backed fields around it.
      service.syncStatusMapper = new SyncStatusViewTransformer(app.context.get());
      service.messagesDataSource = app.devices.messagesDataSource.get();
      service.activeLineDataSource = app.deviceSync.activeLineDataSource.get();
      service.navigationManager = app.devices.navigationManager.get();
      service.deviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
      service.inReachTrackDao = app.databases.inReachTrackDao.get();
      service.foregroundSyncNotifications = foregroundSyncNotifications.get();
      service.sosStatusNotifications = sosStatusNotifications.get();
      service.messagesNotifications = app.accountService.messagesNotifications.get();
      service.processScopeHolder = processScopeHolder.get();
      service.messageHideSettings = app.messageFilterRelay.get();
      service.pairingConfig = app.devices.pairingConfig.get();
      service.weatherDataSource = app.devices.weatherDataSource.get();
      service.weatherNotifications = weatherNotifications.get();
      service.softwareUpdateNotesDao = app.databases.softwareUpdateNotesDao.get();
      service.calmeLinHistoryDao = app.databases.calmeLinHistoryDao.get();
      service.deviceDao = app.databases.deviceDao.get();
      service.gcmCacheDevicesDao = app.databases.gcmCacheDevicesDao.get();
      // The tracking repository provider is read twice in this injector: here and again for the
      // HuntingTestHelper built below.
      service.lanviMexDao = app.databases.trackingRepository.get();
      service.locationService = app.devices.deviceLocationManager.get();
      service.deviceSyncService = app.deviceSync.deviceSyncService.get();
      service.deviceSetupRepository = deviceSetupRepository.get();
      service.analyticsTracker = app.analytics.eventTracker.get();
      // Created per injection from the access token and registered device DAOs.
      service.deviceNameHelper = new EventTrackingDeviceNameHelper(
          app.databases.accessTokenDao.get(), app.databases.registeredDeviceDao.get());
      service.trackingSettings = app.services.trackingLogPreferences.get();
      service.mapImporter = app.importMapsStateStore.get();
      // ImportMapsNotifier is made new on each injection with the sync preferences.
      service.importNotificationFactory =
          new ImportMapsNotifier(app.context.get(), app.preferences.syncPreferences.get());
      service.appContext = app.context.get();
      service.huntingTestHelper = new HuntingTestHelper(app.databases.trackingRepository.get());
      service.syncLockService = app.services.syncLockService.get();
      service.dispatcherProvider = dispatcherProvider.get();
      service.mapSettingsRepository = app.preferences.mapSettingsRepository.get();
      service.exploreServiceCompat = exploreServiceCompat.get();
      service.messengerIntegrationService = app.accountService.messengerIntegrationService.get();
      service.userPromptPreferences = app.preferences.userPromptPreferences.get();
      service.firmwareCompatDelegate = app.devices.firmwareCompatDelegate.get();
    };
    // Keyed by the service class; the builder's lambda runs only when a GdiForegrounderService
    // instance is injected.
    component.bindInjector(GdiForegrounderService.class, gdiForegrounder);

    // The sync scheduler service: the web sync is open in this build (its gates are the plain flags).
    javax.inject.Provider<ApplicationLifecycleObserver> applicationLifecycleObserver =
        Providers.singleton(ApplicationLifecycleObserver::new);
    // Combines the device manager with the connection event stream; only the sync scheduler
    // injector reads it.
    javax.inject.Provider<SyncDeviceRepository> syncDeviceRepository = Providers.singleton(() -> new SyncDeviceRepository(
        app.devices.remoteDeviceManager.get(), app.devices.deviceConnectionEventStream.get()));
    // component.work.workManager is read inside the lambda, so component.work must be set before
    // this provider is first resolved.
    javax.inject.Provider<SoftwareUpdateCheckWorker.SoftwareUpdateCheckScheduler> softwareUpdateCheckScheduler =
        Providers.singleton(
            () -> new SoftwareUpdateCheckWorker.SoftwareUpdateCheckScheduler(component.work.workManager.get()));
    SyncSchedulerServiceInjector.Builder syncScheduler = instance -> (SyncSchedulerServiceInjector) service -> {
      // WebSyncGate, WebSyncConfig and MobileAuthPolicy are created with no arguments on every
      // injection of the scheduler service.
      service.webSyncGate = new WebSyncGate();
      service.webSyncConfig = new WebSyncConfig();
      service.applicationLifecycleObserver = applicationLifecycleObserver.get();
      // The account data cloud storage repository serves as the sync policy here.
      service.syncPolicy = app.services.accountDataCloudStorageRepository.get();
      service.collectionNameUpdater = app.databases.libraryDao.get();
      service.collectionDatabase = app.databases.collectionDatabase.get();
      service.loggedInStatusSource = app.deviceListRepository.get();
      service.deviceInfoRepository = app.databases.deviceDao.get();
      service.deviceSyncService = app.deviceSync.deviceSyncService.get();
      service.accessTokenRetriever = app.account.exploreAccessTokenRetriever.get();
      service.syncDeviceRepository = syncDeviceRepository.get();
      service.inReachWebSyncWorker = app.schedulers.inreachWebSyncScheduler.get();
      service.mobileAuthPolicy = new MobileAuthPolicy();
      service.libraryWebSyncWorker = app.schedulers.librarySyncScheduler.get();
      service.invalidationTracker = app.databases.messagesDatabaseAccess.get();
      service.networkConnectionObserver = app.start.networkConnectionObserver.get();
      service.softwareUpdateCheckWorker = softwareUpdateCheckScheduler.get();
      service.syncLockService = app.services.syncLockService.get();
      service.webV1SyncWorker = app.schedulers.webV1SyncScheduler.get();
    };
    component.bindInjector(SyncSchedulerAndroidService.class, syncScheduler);

    // The library's web sync service, which the sync scheduler starts.
    SyncAndroidServiceInjector.Builder webSync = instance -> (SyncAndroidServiceInjector) service ->
        service.syncService = component.work.webSync.librarySyncService.get();
    // component.work.webSync is read inside the injector lambda, so the library sync service
    // provider must exist before the scheduler starts this service.
    component.bindInjector(SyncAndroidService.class, webSync);

    // The share receiver gets only the analytics tracker.
    ShareBroadcastReceiverSubcomponent.Builder share = instance -> (ShareBroadcastReceiverSubcomponent) receiver ->
        receiver.analyticsTracker = app.analytics.eventTracker.get();
    component.bindInjector(ShareBroadcastReceiver.class, share);

    // A device authenticated: its receiver enqueues the storing of the device's new bonding keys.
    AuthenticationBroadcastReceiverInjector.Builder authenticated = instance -> (AuthenticationBroadcastReceiverInjector) receiver ->
        receiver.bondingKeysUpdater = new UpdateBleBondingKeysWorker.BondingKeysScheduler(component.work.workManager.get());
    // A new BondingKeysScheduler wraps the work manager on each injection of the receiver.
    component.bindInjector(AuthenticationBroadcastReceiver.class, authenticated);
  }
}
