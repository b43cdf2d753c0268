package app.injection.root;

import analytics.device.DeviceNameResolver;
import analytics.device.PairedDeviceNameResolver;
import android.content.Context;
import android.content.res.Resources;
import app.devices2.DeviceListRepository;
import app.di.providers.MessageFilterRelay;
import app.geolocation2.CountrySourceFactory;
import app.injection.MobileAuthLifecycleObserverFactory;
import app.map.support.ImportMapsNotifier;
import app.map.support.ImportMapsStateStore;
import app.map.support.SessionFactory;
import app.messaging.DelegatedUnitFilter;
import app.messaging.UnitFilter;
import app.sync.device.DeviceSyncer;
import app.sync.listener.UnitEventListener;
import authentication.MobileAuthLifecycleObserver;
import com.squareup.picasso.Picasso;
import dagger.internal.DelegateFactory;
import devices.UpdateBleBondingKeysWorker;
import device.model.DeviceManager;
import devices.SoftwareUpdateCheckWorker;
import devices.messages.MessengerIntegrationService;
import explore.di.ExploreModule;
import explore.sync.SyncGateway;
import geolocation.GarminCountryCodesWorker;
import geolocation.GeolocationManager;
import geolocation.WhereAmIUpdateWorker;
import httpclient.HttpMoshiConfig;
import job.ExploreMapUpdatesBackgroundWorker;
import httpclient.ErrorMessageProvider;
import sync.DeviceSyncFeedback;
import sync.ExploreDeviceSyncScheduler;
import ui.devices.GetRegisteredDevicesWorker;
import ui.devices.GetRegisteredDevicesWorkerFactory;
import ui.devices.wifi.GetExploreDevicesWorker;
import ui.devices.wifi.GetExploreDevicesWorkerFactory;
import map.lordevia.ImportMapsWorker;
import map.lordevia.ImportMapsWorkerFactory;
import map.lordevia.LordeViaWorker;
import map.lordevia.LordeViaWorkerFactory;
import mapdownload.api.MapDownloadApi;
import mapdownload.api.MapDownloadMoshiConfig;

/**
 * The app-wide bindings, created in dependency order, and the start's injectors registered with the component.
 * The HTTP clients report errors through the access token retriever, which itself needs the account web service
 * that those clients carry: the network gets a DelegateFactory for the error messages, pointed at the retriever
 * once the account bindings exist (as Dagger breaks a provider cycle). Of the device side that the account service's
 * device sync reaches, the sync feedback is the feedback prompt's device-synced trigger and the sync scheduler queues
 * a skipped device with the sync scheduler service; the device manager (the remote device manager), the sync
 * messages' gateway and the inReach sync come from the device bindings, built last and reached through
 * DelegateFactory before that. The device names come from the paired devices, and the messenger's unit filter asks the
 * messenger integration (built after the device sync, so reached through a DelegateFactory).
 */
final class AppBindings {
  final javax.inject.Provider<Context> context;
  final javax.inject.Provider<Resources> resources;
  final PreferencesBindings preferences;
  final DatabaseBindings databases;
  final AnalyticsBindings analytics;
  final NetworkBindings network;
  final AccountBindings account;
  final AccountServiceBindings services;
  final WorkSchedulerBindings schedulers;
  final javax.inject.Provider<GeolocationManager.LocationPreferences> locationPreferences;
  final javax.inject.Provider<CountrySourceFactory> countrySourceFactory;
  final javax.inject.Provider<DeviceNameResolver> deviceNameResolver;
  final javax.inject.Provider<DeviceSyncFeedback> deviceSyncFeedback;
  final javax.inject.Provider<UnitEventListener> deviceSyncScheduler;
  final javax.inject.Provider<UnitFilter> messengerUnitFilter;
  final javax.inject.Provider<ImportMapsStateStore> importMapsStateStore;
  final DeviceSyncBindings deviceSync;
  final ExploreAccountServiceBindings accountService;
  final StartBindings start;
  final DeviceBindings devices;
  final MapBindings maps;
  final javax.inject.Provider<MobileAuthLifecycleObserver> mobileAuthLifecycleObserver;
  final javax.inject.Provider<MessageFilterRelay> messageFilterRelay;
  final javax.inject.Provider<DeviceListRepository> deviceListRepository;
  final javax.inject.Provider<Picasso> picasso;
  final NavigationBindings navigation;

  AppBindings(ExploreAppComponent component) {
    context = component.contextProvider;
    resources = component.resourcesProvider;
    // The device side needs the device sync and the account service, which need the device manager, the sync
    // messages' gateway and the inReach sync: these three are reached through DelegateFactory until it exists.
    DelegateFactory<DeviceManager> deviceManager = new DelegateFactory<>();
    DelegateFactory<SyncGateway> syncGateway = new DelegateFactory<>();
    DelegateFactory<DeviceSyncer> inReachDeviceSync = new DelegateFactory<>();
    preferences = new PreferencesBindings(context, component.resourcesProvider);
    databases = new DatabaseBindings(context);
    analytics = new AnalyticsBindings(component.applicationProvider);

    DelegateFactory<ErrorMessageProvider> errorMessageProvider = new DelegateFactory<>();
    network = new NetworkBindings(context, errorMessageProvider::get);
    account = new AccountBindings(context, component.resourcesProvider, databases, preferences, network, analytics);
    dagger.internal.Provider<ErrorMessageProvider> retriever = account.exploreAccessTokenRetriever::get;
    DelegateFactory.setDelegate(errorMessageProvider, retriever);

    services = new AccountServiceBindings(context, component.resourcesProvider, preferences, databases.gcmCacheDevicesDao);
    schedulers = new WorkSchedulerBindings(component.work);
    locationPreferences = Providers.singleton(
        () -> new GeolocationManager.LocationPreferences(context.get(), preferences.countryRxPreferences.get()));
    countrySourceFactory =
        Providers.singleton(() -> new CountrySourceFactory(context.get(), locationPreferences.get()));

    deviceNameResolver = Providers.singleton(() -> new PairedDeviceNameResolver(deviceManager.get()));
    deviceSyncFeedback = preferences.feedbackTriggersRepository::get;
    deviceSyncScheduler = Providers.singleton(() -> new ExploreDeviceSyncScheduler(context.get()));
    DelegateFactory<MessengerIntegrationService> messengerIntegration = new DelegateFactory<>();
    messengerUnitFilter = Providers.singleton(
        () -> new DelegatedUnitFilter(unitId -> messengerIntegration.get().isDelegated(unitId)));
    deviceSync = new DeviceSyncBindings(
        context, component.resourcesProvider, preferences, databases, analytics, services, schedulers,
        deviceManager::get, deviceSyncFeedback, syncGateway::get, deviceNameResolver, inReachDeviceSync::get,
        messengerUnitFilter, deviceSyncScheduler);
    accountService = new ExploreAccountServiceBindings(
        context, component.resourcesProvider, countrySourceFactory, preferences, databases, network, account,
        services, schedulers, deviceManager::get, deviceSync);
    dagger.internal.Provider<MessengerIntegrationService> messengerIntegrationService =
        accountService.messengerIntegrationService::get;
    DelegateFactory.setDelegate(messengerIntegration, messengerIntegrationService);

    // The state of the map imports, which the map files and the device service read.
    importMapsStateStore = Providers.singleton(SessionFactory.create(preferences.mapDirectoryPreferences));
    start = new StartBindings(
        context, countrySourceFactory, accountService.exploreAccountService, account, network, preferences, analytics);
    devices = new DeviceBindings(
        context, component.resourcesProvider, preferences, databases, analytics, network, account, services, start,
        deviceSync, accountService, messengerUnitFilter, deviceSyncScheduler, deviceManager::get);
    dagger.internal.Provider<DeviceManager> remoteDeviceManager = devices.remoteDeviceManager::get;
    DelegateFactory.setDelegate(deviceManager, remoteDeviceManager);
    dagger.internal.Provider<SyncGateway> exploreSyncManager = devices.exploreSyncManager::get;
    DelegateFactory.setDelegate(syncGateway, exploreSyncManager);
    dagger.internal.Provider<DeviceSyncer> inReachSyncService = devices.inReachSyncService::get;
    DelegateFactory.setDelegate(inReachDeviceSync, inReachSyncService);
    // The messages' hide settings, shared by the device service and the messages list.
    messageFilterRelay = Providers.singleton(MessageFilterRelay::new);
    deviceListRepository = Providers.singleton(() -> new DeviceListRepository(
        databases.accessTokenDao.get(),
        databases.registeredDeviceDao.get(),
        devices.remoteDeviceManager.get(),
        databases.gcmCacheDevicesDao.get(),
        devices.sharedDeviceProvider.get()));
    maps = new MapBindings(
        context, component.resourcesProvider, preferences, databases, network, account, schedulers, start,
        countrySourceFactory, accountService, deviceSync, importMapsStateStore);
    // The sign-in library's set-up and sign-out handling, which the application attaches to the process's lifecycle.
    mobileAuthLifecycleObserver = Providers.singleton(MobileAuthLifecycleObserverFactory.create(context,
        deviceSync.deviceSyncService, schedulers.librarySyncScheduler, schedulers.inreachWebSyncScheduler,
        maps.mapDownloadManager, account.exploreAccessTokenRetriever, account.clientCredentials,
        services.authSessionManager)::get);
    StartInjectors.register(
        component, start, account, preferences, schedulers, accountService.exploreAccountService,
        accountService.geolocationManager, databases.countryCodesDao, services.authSessionManager,
        analytics.eventTracker, component.work.workManager, countrySourceFactory);
    // The image loader of the device pictures, and the navigation that the saved tab and the navigation screens share.
    picasso = Providers.singleton(() -> ExploreModule.providePicasso(context.get(), resources.get(), network.httpClient::get));
    navigation = new NavigationBindings(this);
    MainInjectors.register(component, this);
    ServiceInjectors.register(component, this);
    MapInjectors.register(component, this);
    TabInjectors.register(component, this);
    MessageInjectors.register(component, this);
    NavigationInjectors.register(component, this);
    DetailsInjectors.register(component, this);
    DeviceScreenInjectors.register(component, this);
    WaypointInjectors.register(component, this);
    ActivityInjectors.register(component, this);
    LineEditInjectors.register(component, this);
    CollectionEditInjectors.register(component, this);
    SetupInjectors.register(component, this);
    GpxInjectors.register(component, this);

    // The workers that the start enqueues, which WorkManager creates through the worker factory.
    component.work.bindWorker(GetExploreDevicesWorker.class, GetExploreDevicesWorkerFactory.create(
        account.exploreAccessTokenRetriever,
        account.clientCredentials,
        network.regionServiceFactory,
        network.exploreAccountServiceFactory,
        databases.registeredDeviceDao,
        preferences.syncPreferences));
    component.work.bindWorker(GetRegisteredDevicesWorker.class, GetRegisteredDevicesWorkerFactory.create(
        account.httpChainTransformers,
        account.exploreAccessTokenRetriever,
        account.clientCredentials,
        accountService.exploreAccountService));
    component.work.bindWorker(LordeViaWorker.class, LordeViaWorkerFactory.create(maps.lordeViaManager));
    // The bonding keys that a device sends as it authenticates, stored by the worker that its receiver enqueues.
    component.work.bindWorker(UpdateBleBondingKeysWorker.class, Providers.singleton(() ->
        new UpdateBleBondingKeysWorker.BondingKeysWorkerFactory(deviceManager::get)));
    // The country codes, where-am-I and weekly map update checks, which the start and the map downloads enqueue.
    component.work.bindWorker(GarminCountryCodesWorker.class, Providers.singleton(() -> new GarminCountryCodesWorker.Factory(
        databases.countryCodesDao::get, accountService.geolocationService::get, countrySourceFactory::get)));
    component.work.bindWorker(WhereAmIUpdateWorker.class, Providers.singleton(() -> new WhereAmIUpdateWorker.WhereAmIUpdateWorkerFactory(
        accountService.geolocationService::get, countrySourceFactory::get, locationPreferences::get)));
    component.work.bindWorker(ExploreMapUpdatesBackgroundWorker.class, Providers.singleton(() ->
        new ExploreMapUpdatesBackgroundWorker.WorkerFactory(
            maps.downloadsDatabase::get,
            () -> new MapDownloadApi.MapDownloadApiFactory(
                HttpMoshiConfig.Companion.create(new MapDownloadMoshiConfig()), maps.mapDownloadHttpClient.get()),
            maps.mapDownloadFilter::get,
            maps.mapDownloadManager::get)));
    // The map imports and deletes that the settings enqueue, and the software update checks that the device screens
    // and the sync scheduler service enqueue.
    component.work.bindWorker(ImportMapsWorker.class, ImportMapsWorkerFactory.create(importMapsStateStore::get,
        maps.mapFilesManager, () -> new ImportMapsNotifier(context.get(), preferences.syncPreferences.get())));
    component.work.bindWorker(SoftwareUpdateCheckWorker.class, Providers.singleton(() ->
        new SoftwareUpdateCheckWorker.SoftwareUpdateCheckFactory(deviceManager::get, databases.calmeLinHistoryDao)));
    component.work.bindWebV1SyncWorker(
        databases, network, account.exploreAccessTokenRetriever, inReachDeviceSync::get, deviceManager::get);
    component.work.bindWebSyncWorkers(this);
  }
}
