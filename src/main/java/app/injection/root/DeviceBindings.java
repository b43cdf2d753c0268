/*
 * Builds, in one constructor, the providers for everything that talks to a connected device: the
 * pairing records, the helpers for the device's web requests, the protobuf mappers, the device
 * interface and its sender, each service's manager, the generic and inReach syncs, and the remote
 * device manager. Each field is a javax.inject.Provider, most of them wrapped in
 * Providers.singleton. Later providers reach earlier ones through their fields or through method
 * references, so the assignments have to stay in dependency order. Three Dagger DelegateFactory
 * placeholders, for the request-client set, the inReach sync and the messaging manager, are handed
 * out before their targets exist and are filled by setDelegate once those are built. Everything
 * from outside comes in as the other binding groups' provider fields and the few loose providers
 * the constructor takes.
 */
package app.injection.root;

import android.content.Context;
import android.hardware.SensorManager;
import android.location.LocationManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.device3.ContactSyncLifecycleDelegateProvider;
import app.device3.DeviceJobRegistry;
import app.device3.DeviceJobRegistryImpl;
import app.device3.ExploreSyncLifecycleDelegateProvider;
import app.device3.InReachTrackingLifecycleDelegateProvider;
import app.device3.MessagingLifecycleDelegateProvider;
import app.device3.NavigationLifecycleDelegateProvider;
import app.device3.WeatherLifecycleDelegateProvider;
import app.device5.ClientConfiguration;
import app.device5.Gdi;
import app.devicefeatures.LocationPermissions;
import app.devicehandler.ExploreProtobufHandlerFactory;
import app.devicesync.RemoteDeviceInterface;
import app.di.providers.MessagesDataSourceFactory;
import app.explore.di.ExploreCoordinatorFactory;
import app.explore.di.ExploreServiceApi;
import app.explore.di.GenericSyncDelegateFactory;
import app.explore.di.GixProtoConverter;
import app.explore.di.SmartProtobufSenderFactory;
import app.factory.ContactSyncReceiverFactory2;
import app.factory.DeviceContactSyncDataSourceImplFactory;
import app.factory.DeviceSyncDependencyFactory;
import app.factory.InReachAppToDeviceGenericSyncServiceFactory;
import app.factory.NewInstanceFactory;
import app.factory.SyncDependencyFactory;
import app.firmware.ExploreFirmwareCompatDelegateFactory;
import app.injection.CoreServicesFactory;
import app.injection.DefaultServiceFactory;
import app.injection.PairingRetrofitServerDelegateFactory;
import app.injection.SetProviderFactory;
import app.lanvimex.CompositeServiceFactory;
import app.lanvimex.ContactsGenericSyncDataSourceFactory;
import app.lanvimex.MessagesGenericSyncDataSourceFactory;
import app.lanvimex.NestedServiceFactory;
import app.lanvimex.PresetsGenericSyncDataSourceFactory;
import app.lanvimex.QuickTextsGenericSyncDataSourceFactory;
import app.lanvimex.ServiceHandlerFactory;
import app.lanvimex.ServiceProviderFactory;
import app.lanvimex.SyncServiceFactory;
import app.lanvimex.WeatherGenericSyncDataSourceFactory;
import app.messaging.ConnectorFactory;
import app.messaging.GdiMessagingMapper;
import app.messaging.GdiTypeMapper;
import app.messaging.GixMessagingMapper;
import app.messaging.IncomingMessagingDelegateFactory;
import app.messaging.MessageProcessorFactory;
import app.messaging.MessagingManagerFactory;
import app.messaging.MessagingServiceFactory;
import app.messaging.UnitFilter;
import app.messaging2.ProtoMessagingMapper;
import app.pairing3.ExplorePairingDatabaseDelegateFactory;
import app.pairing3.PairingConfig;
import app.settings3.DependencyFactory;
import app.sync.action.NavigationManager;
import app.sync.action.NavigationSyncMapper;
import app.sync.device.InReachSyncServiceFactory;
import app.sync.device.TrackPointSyncServiceFactory;
import app.sync.listener.UnitEventListener;
import app.tracking.AssetLocationSyncer;
import app.tracking.sync.InReachTrackPointRepository;
import app.tracking.sync.TrackingPointSyncReceiverFactory;
import app.wifisetup.IncomingWiFiSetupProtobufDelegateFactory;
import app.wifisetup.WiFiSetupManagerImplFactory;
import app.wifisetup.WifiSetupServiceModelAdapterFactory;
import auth.consumer.ConsumerCredentialsProvider;
import auth.consumer.ConsumerCredentialsProviderImpl;
import com.garmin.device.pairing.impl.retrofit.PairingRetrofitServerDelegate;
import com.garmin.explore.deviceinteraction.DeviceConnectionEventStreamImpl;
import com.garmin.explore.deviceinteraction.DeviceInteractionHelper;
import com.garmin.explore.deviceinteraction.ExploreHostConfiguration;
import com.garmin.explore.deviceinteraction.RemoteDeviceManager;
import com.garmin.explore.deviceinteraction.RemoteGdiHolder;
import com.garmin.explore.deviceinteraction.contact.DeviceContactSyncManagerImpl;
import com.garmin.explore.deviceinteraction.contact.IncomingContactSyncProtobufDelegate;
import com.garmin.explore.deviceinteraction.core.IncomingCoreProtobufDelegate;
import com.garmin.explore.deviceinteraction.ephemeris.EphemerisOauthModelAdapter;
import com.garmin.explore.deviceinteraction.ephemeris.IncomingOAuthProtobufDelegate;
import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate;
import com.garmin.explore.deviceinteraction.features.GfdiDevice;
import com.garmin.explore.deviceinteraction.features.GfdiDeviceFactory;
import com.garmin.explore.deviceinteraction.firmware.ExploreFirmwareCompatDelegate;
import com.garmin.explore.deviceinteraction.library.ExploreSyncManagerImpl;
import com.garmin.explore.deviceinteraction.library.IncomingExploreLibrarySyncProtobufDelegate;
import com.garmin.explore.deviceinteraction.livetrack.InReachTrackingManagerImpl;
import com.garmin.explore.deviceinteraction.location.DeviceLocationManagerImpl;
import com.garmin.explore.deviceinteraction.messages.MessagingManagerImpl;
import com.garmin.explore.deviceinteraction.navigation.IncomingNavigationProtobufDelegate;
import com.garmin.explore.deviceinteraction.pairing.ExplorePairingDatabaseDelegate;
import com.garmin.explore.deviceinteraction.pairing.PairingDatabaseUtil;
import com.garmin.explore.deviceinteraction.weather.InReachWeatherManagerImpl;
import com.garmin.explore.deviceinteraction.wifi.WiFiSetupManagerImpl;
import com.garmin.explore.deviceinteraction.wifi.WifiSetupServiceModelAdapter;
import com.garmin.explore.sync.inreach.InReachSyncServiceImpl;
import com.garmin.explore.sync.inreach.InReachTrackPointSyncService;
import com.garmin.explore.sync.messages.MessageStatusGenericSyncIncomingCursorFactory;
import com.garmin.explore.sync.tracking.TrackingPointSyncDataTypeConfigProviderFactory;
import com.garmin.explore.sync.weather.DetailsDataTypeConfigProviderFactory;
import com.garmin.explore.sync.weather.LocationAndForecastDataTypeConfigProviderFactory;
import com.garmin.explore.sync.weather.WeatherSyncReceiverFactory;
import conduit.ConduitHelper;
import conduit.ConduitHelperDelegate;
import connectapi.ConnectAPIHelper;
import contactsync.ContactSyncConverter;
import contactsync.ContactSyncMapper;
import dagger.internal.DelegateFactory;
import device.location.DeviceLocationManagerFactory;
import device.model.DeviceManager;
import device.pairing.CapabilityServiceFactory;
import device.pairing.DeviceConnectionEventStreamFactory;
import device.pairing.DeviceInteractionHelperFactory;
import device.pairing.DeviceStore;
import device.pairing.ExploreHostConfigurationFactory;
import device.pairing.HostServiceFactory;
import device.pairing.PairingAdapter;
import device.pairing.PairingRepositoryFactory;
import device.pairing.RegistryFactory;
import device.pairing.RemoteDeviceManagerFactory;
import device.pairing.RemoteGdiHolderFactory;
import device.pairing.SessionProviderFactory;
import devicelink.SmartRequestClient;
import devices.ExploreDeviceFeaturesDataSource;
import devices.ExploreDeviceRetriever;
import devices.messages.MessagingManagerDatabaseDelegateImpl;
import devices.weather.WeatherDataSource;
import explore.di.ExploreModule;
import explore.livetrack.di.InReachTrackingConverter;
import explore.livetrack.di.InReachTrackingManagerFactory;
import explore.livetrack.di.IncomingTrackingDelegateFactory;
import explore.livetrack.di.TrackingDataFactory;
import explore.sync.ExploreLibrarySyncServiceAdapter;
import inject.weather.DeviceFactory;
import inject.weather.DeviceWeatherSource;
import inject.weather.IncomingWeatherDelegateFactory;
import inject.weather.WeatherManagerFactory;
import java.util.LinkedHashSet;
import java.util.Set;
import library.LibraryLineMapper;
import location.bridge.CoreServiceMapper;
import messaging.factory.MessagingManagerDatabaseDelegateImplFactory;
import sync.device.ConduitHelperDelegateImpl;
import sync.device.ExploreDefaultProtobufDelegate;
import sync.device.ExplorePairingServerDelegate;
import ui.messages.MessagesDataSource;
import ui.messages.contacts.AddressFormatter;
import app.contacts.ContactImporter;
import app.playservices.PlayServicesFactory;
import app.playservices.PlayServicesDialogHelper;
import compass.RxCompass;
import location.ExploreLocationLifecycleObserver;
import location.ExploreLocationManager;
import play.FusedLocationImpl;
import sensors.SensorStreamRegistry;
import telvitia.NavigationLinesInfoProviderImpl;

/**
 * The device side: the connection to the devices over the device interface (GDI) and the managers that talk to a
 * connected device. The remote device manager is the app's DeviceManager: it tracks the paired devices and their
 * connections, hands each handshaken device to the GFDI device factory and reports connection changes. The devices'
 * services (navigation, location, messaging, weather, live tracking, contacts, Wi-Fi setup and the library sync) send
 * their protobuf requests through the smart protobuf sender and get the device's requests through the protobuf
 * handler factory's request clients. The inReach sync (DeviceSyncer) syncs messages, contacts, presets, quick texts
 * and weather with an inReach device over the generic sync; the explore sync manager (SyncGateway) carries the
 * library sync's messages. Cycles between them (the inReach sync is the contacts' and weather's sync listener and the
 * GFDI devices' handshake sync) are broken with DelegateFactory, as Dagger breaks them.
 */
final class DeviceBindings {
  /**
   * One job registry, read by the protobuf handler factory, the sender, the library-sync request
   * client, the inReach sync, the remote device manager and the features data source.
   */
  final javax.inject.Provider<DeviceJobRegistry> deviceJobRegistry;
  /**
   * Built from the context; the protobuf handler factory gets the instance and the remote device
   * manager gets a method reference to it.
   */
  final javax.inject.Provider<LocationPermissions> locationPermissions;
  /**
   * Read only by the remote device manager.
   */
  final javax.inject.Provider<PairingConfig> pairingConfig;
  /**
   * Comes from RegistryFactory and is read only by the remote device manager.
   */
  final javax.inject.Provider<PairingAdapter> pairingAdapter;
  /**
   * Root of the mapper chain: the GDI messaging mapper, the proto messaging mapper, the
   * library-sync adapter, the core service mapper and the device weather source are all built from
   * it.
   */
  final javax.inject.Provider<GdiTypeMapper> gdiTypeMapper;
  /**
   * Connection events built over the cached-devices DAO; the navigation manager, the firmware
   * compat delegate and the remote device manager read it.
   */
  final javax.inject.Provider<DeviceConnectionEventStreamImpl> deviceConnectionEventStream;
  /**
   * Pairing repository over the cached-devices and capabilities DAOs, handed only to the remote
   * device manager.
   */
  final javax.inject.Provider<DeviceStore> deviceStore;
  /**
   * Also takes the device sync group's capability manager; read by the firmware compat delegate
   * and the remote device manager.
   */
  final javax.inject.Provider<PairingDatabaseUtil> pairingDatabaseUtil;
  final javax.inject.Provider<ExplorePairingDatabaseDelegate> explorePairingDatabaseDelegate;
  /**
   * Built with the core services for the context and the registered-device DAO; the remote device
   * manager reaches it through a method reference.
   */
  final javax.inject.Provider<ExploreDeviceRetriever> sharedDeviceProvider;
  /**
   * One credentials provider shared by the conduit helper delegate and the Connect API helper.
   */
  final javax.inject.Provider<ConsumerCredentialsProvider> consumerCredentials;
  /**
   * The most widely read web helper here: the pairing Retrofit delegate, the host configuration,
   * the OAuth request client and the firmware compat delegate all take it.
   */
  final javax.inject.Provider<ConduitHelperDelegate> conduitHelperDelegate;
  /**
   * Read only by the pairing Retrofit server delegate.
   */
  final javax.inject.Provider<ConnectAPIHelper> connectApiHelper;
  /**
   * Joins the conduit delegate and the Connect API helper; the interaction helper and the pairing
   * server delegate are built on it.
   */
  final javax.inject.Provider<PairingRetrofitServerDelegate> pairingRetrofitServerDelegate;
  /**
   * Read by the pairing server delegate and the remote device manager.
   */
  final javax.inject.Provider<DeviceInteractionHelper> deviceInteractionHelper;
  /**
   * The remote device manager reaches it only through a method reference.
   */
  final javax.inject.Provider<ExplorePairingServerDelegate> pairingServerDelegate;

  /**
   * Feeds the contact sync mapper, the sender and the incoming contact-sync client.
   */
  final javax.inject.Provider<ContactSyncConverter> contactSyncConverter;
  /**
   * Built from the GDI type mapper; the GIX messaging mapper and the proto messaging mapper are
   * built on top of it.
   */
  final javax.inject.Provider<GdiMessagingMapper> gdiMessagingMapper;
  /**
   * Read only by the GIX proto converter.
   */
  final javax.inject.Provider<GixMessagingMapper> gixMessagingMapper;
  /**
   * Read by the sender and the incoming messaging client.
   */
  final javax.inject.Provider<ProtoMessagingMapper> protoMessagingMapper;
  /**
   * Shared by the core service mapper, the GIX proto converter, the sender and the incoming
   * tracking client.
   */
  final javax.inject.Provider<InReachTrackingConverter> inReachTrackingConverter;
  /**
   * Shared by the core service mapper, the sender, the explore sync manager and the library-sync
   * request client.
   */
  final javax.inject.Provider<ExploreLibrarySyncServiceAdapter> exploreLibrarySyncServiceAdapter;
  /**
   * Takes the type mapper, the tracking converter and the library-sync adapter; read by the GIX
   * proto converter, the sender and the incoming core client.
   */
  final javax.inject.Provider<CoreServiceMapper> coreServiceMapper;
  /**
   * Read only by the GIX proto converter.
   */
  final javax.inject.Provider<ContactSyncMapper> contactSyncMapper;
  /**
   * Built from the GDI type mapper; read by the GIX proto converter, the sender and the incoming
   * weather client.
   */
  final javax.inject.Provider<DeviceWeatherSource> deviceWeatherSource;
  /**
   * Combines five of the mappers above; the sender and the generic-sync request client read it.
   */
  final javax.inject.Provider<GixProtoConverter> gixProtoConverter;
  /**
   * Read by the sender and the incoming Wi-Fi setup client.
   */
  final javax.inject.Provider<WifiSetupServiceModelAdapter> wifiSetupServiceModelAdapter;
  /**
   * Shared by the sender, the navigation manager and the incoming navigation client.
   */
  final javax.inject.Provider<NavigationSyncMapper> navigationSyncMapper;

  /**
   * Reads through the request-client placeholder; as with any Dagger DelegateFactory, calling get
   * before setDelegate fills it throws IllegalStateException.
   */
  final javax.inject.Provider<Set<SmartRequestClient>> smartRequestClients;
  final javax.inject.Provider<ExploreProtobufHandlerFactory> exploreProtobufHandlerFactory;
  final javax.inject.Provider<ExploreHostConfiguration> exploreHostConfiguration;
  /**
   * Comes from DefaultServiceFactory.getInstance(); the GDI and the features data source read it.
   */
  final javax.inject.Provider<ClientConfiguration> clientConfiguration;
  final javax.inject.Provider<Gdi> gdi;
  /**
   * Wraps the GDI; the sender, the explore sync manager, the firmware compat delegate and the
   * remote device manager all go through this holder rather than the GDI itself.
   */
  final javax.inject.Provider<RemoteGdiHolder> remoteGdiHolder;
  /**
   * Typed as ExploreServiceApi, yet remoteDeviceInterface returns whatever this provider returns,
   * so ExploreServiceApi is a subtype of RemoteDeviceInterface.
   */
  final javax.inject.Provider<ExploreServiceApi> smartProtobufSender;
  /**
   * Built from the library-sync adapter, the device sync group's sync message scheduler and the
   * GDI holder; it also backs one of the connection lifecycle delegates.
   */
  final javax.inject.Provider<ExploreSyncManagerImpl> exploreSyncManager;

  /**
   * Built over the device sync group's active line source; the navigation manager reads it through
   * a method reference.
   */
  final javax.inject.Provider<NavigationLinesInfoProviderImpl> navigationLinesInfoProvider;
  /**
   * Read by the location lifecycle observer, the device location manager, the navigation request
   * client, the navigation lifecycle delegate and the features data source.
   */
  final javax.inject.Provider<NavigationManager> navigationManager;
  /**
   * One compass shared by the location manager and the location lifecycle observer.
   */
  final javax.inject.Provider<RxCompass> rxCompass;
  final javax.inject.Provider<ExploreLocationManager> exploreLocationManager;
  final javax.inject.Provider<ExploreLocationLifecycleObserver> exploreLocationLifecycleObserver;
  /**
   * Built over the inReach track DAO; read by the device location manager and by each
   * tracking-point sync receiver factory.
   */
  final javax.inject.Provider<InReachTrackPointRepository> inReachTrackPointRepository;
  /**
   * Built by SyncServiceFactory over the tracking repository; read only by the device location
   * manager.
   */
  final javax.inject.Provider<AssetLocationSyncer> assetLocationSyncer;
  /**
   * Read by the track-point sync, the incoming core client, the GFDI device factory and the remote
   * device manager.
   */
  final javax.inject.Provider<DeviceLocationManagerImpl> deviceLocationManager;
  /**
   * Takes the inReach sync through its placeholder.
   */
  final javax.inject.Provider<DeviceContactSyncManagerImpl> deviceContactSyncManager;
  /**
   * Depends on the messaging manager through a placeholder, because that manager in turn depends
   * on this source.
   */
  final javax.inject.Provider<MessagesDataSource> messagesDataSource;
  final javax.inject.Provider<AddressFormatter> addressFormatter;
  final javax.inject.Provider<MessagingManagerDatabaseDelegateImpl> messagingDatabaseDelegate;
  /**
   * Read by the messages data source through the placeholder, and by the incoming messaging
   * client, the messaging lifecycle delegate and the features data source.
   */
  final javax.inject.Provider<MessagingManagerImpl> messagingManager;
  /**
   * Reads the inReach sync through its placeholder, as the contact sync manager does.
   */
  final javax.inject.Provider<WeatherDataSource> weatherDataSource;
  final javax.inject.Provider<InReachWeatherManagerImpl> weatherManager;
  final javax.inject.Provider<WiFiSetupManagerImpl> wiFiSetupManager;

  /**
   * A plain method reference, not a singleton wrapper: each get just calls the sender's provider.
   */
  final javax.inject.Provider<RemoteDeviceInterface> remoteDeviceInterface;
  /**
   * The generic sync factory, its nested form and the composite service built from both all run
   * over the remote device interface above.
   */
  final javax.inject.Provider<app.devicesync.GenericSyncFactory> genericSyncFactory;
  final javax.inject.Provider<app.devicesync.GenericSyncFactory.Singleton> nestedGenericSyncFactory;
  final javax.inject.Provider<app.devicesync.GenericSyncService> genericSyncService;
  /**
   * Built from the device location manager, the track DAO and the generic sync service; the
   * tracking manager reaches it through a method reference.
   */
  final javax.inject.Provider<InReachTrackPointSyncService> inReachTrackPointSyncService;
  final javax.inject.Provider<InReachTrackingManagerImpl> inReachTrackingManager;
  /**
   * The real inReach sync; the inReachSync placeholder forwards to this provider once its delegate
   * is set.
   */
  final javax.inject.Provider<InReachSyncServiceImpl> inReachSyncService;

  /**
   * Six delegates: contact sync, library sync, live tracking, messaging, navigation and weather.
   */
  final javax.inject.Provider<Set<GfdiConnectionLifecycleDelegate>> lifecycleDelegates;
  final javax.inject.Provider<GfdiDevice.Factory> gfdiDeviceFactory;
  /**
   * Every dependency is handed to it as a method reference.
   */
  final javax.inject.Provider<ExploreFirmwareCompatDelegate> firmwareCompatDelegate;
  /**
   * Gathers the pairing, connection, GDI, device-factory and firmware providers above.
   */
  final javax.inject.Provider<RemoteDeviceManager> remoteDeviceManager;
  /**
   * Reads the remote device manager and most of the managers built here, plus the GPX feature and
   * the messenger integration service from the other groups.
   */
  final javax.inject.Provider<ExploreDeviceFeaturesDataSource> deviceFeaturesDataSource;

  /**
   * Takes the other binding groups whole and reads their provider fields. Java forbids a lambda in
   * a constructor from naming a blank final field before that field is definitely assigned, and a
   * method reference such as smartProtobufSender::get fixes its receiver where it is written. So
   * every field must be assigned above any line that names it, or the build fails.
   */
  DeviceBindings(
      javax.inject.Provider<Context> context,
      javax.inject.Provider<android.content.res.Resources> resources,
      PreferencesBindings preferences,
      DatabaseBindings databases,
      AnalyticsBindings analytics,
      NetworkBindings network,
      AccountBindings account,
      AccountServiceBindings services,
      StartBindings start,
      DeviceSyncBindings deviceSync,
      ExploreAccountServiceBindings accountService,
      javax.inject.Provider<UnitFilter> messengerUnitFilter,
      javax.inject.Provider<UnitEventListener> deviceSyncScheduler,
      javax.inject.Provider<DeviceManager> deviceManager) {
    // Pairing and the paired devices' records.
    deviceJobRegistry = Providers.singleton(DeviceJobRegistryImpl::new);
    // The context is read inside the lambda, so it is first touched only when the provider runs.
    locationPermissions = Providers.singleton(() -> new LocationPermissions(context.get()));
    pairingConfig = Providers.singleton(() -> new PairingConfig(context.get()));
    // Factory objects from the generated factories go straight into Providers.singleton, next to
    // lambdas and constructor references.
    pairingAdapter = Providers.singleton(RegistryFactory.create());
    gdiTypeMapper = Providers.singleton(MessagingServiceFactory.getFactory());
    deviceConnectionEventStream =
        Providers.singleton(DeviceConnectionEventStreamFactory.create(databases.gcmCacheDevicesDao));
    // The factory takes the DAO providers, not DAO instances.
    deviceStore = Providers.singleton(
        PairingRepositoryFactory.create(databases.gcmCacheDevicesDao, databases.connectCapabilitiesDao));
    // Built from two DAOs and the device sync group's capability manager, each read when the
    // lambda runs.
    pairingDatabaseUtil = Providers.singleton(() -> new PairingDatabaseUtil(
        databases.gcmCacheDevicesDao.get(),
        databases.connectCapabilitiesDao.get(),
        deviceSync.capabilityManager.get()));
    explorePairingDatabaseDelegate = Providers.singleton(ExplorePairingDatabaseDelegateFactory.create(
        databases.softwareUpdateNotesDao,
        databases.gcmCacheDevicesDao,
        databases.connectCapabilitiesDao,
        databases.calmeLinHistoryDao));
    // CoreServicesFactory.provideCoreServices runs inside the lambda, once each time the lambda
    // runs.
    sharedDeviceProvider = Providers.singleton(() -> new ExploreDeviceRetriever(
        CoreServicesFactory.provideCoreServices(context.get()), databases.registeredDeviceDao.get()));

    // The device's web requests: the OAuth conduit, the Connect API and the device registration server.
    consumerCredentials = Providers.singleton(() -> new ConsumerCredentialsProviderImpl(context.get()));
    // Fourteen arguments, all read when the lambda runs. The HTTP client goes in twice as
    // network.httpClient::get, once on its own and once inside the ID download factory, so both
    // receive a way to fetch the client instead of a client.
    conduitHelperDelegate = Providers.singleton(() -> new ConduitHelperDelegateImpl(
        account.exploreAccessTokenRetriever.get(),
        context.get(),
        network.v1TokenServiceFactory.get(),
        ExploreModule.provideIdDownloadFactory(network.httpMoshiConfig.get(), network.httpClient::get),
        network.regionServiceFactory.get(),
        network.exploreAccountServiceFactory.get(),
        databases.gcmCacheDevicesDao.get(),
        account.clientCredentials.get(),
        network.httpClient::get,
        consumerCredentials.get(),
        preferences.legacyAuthPreference.get(),
        preferences.syncPreferences.get(),
        databases.registeredDeviceDao.get(),
        start.networkConnectionObserver.get()));
    // Shares consumerCredentials with the conduit delegate and builds its own HD factory from the
    // same HTTP config and client.
    connectApiHelper = Providers.singleton(() -> new ConnectAPIHelper(
        account.exploreAccessTokenRetriever.get(),
        consumerCredentials.get(),
        ExploreModule.provideHdFactory(network.httpMoshiConfig.get(), network.httpClient::get)));
    // Receives the two provider fields themselves rather than their values.
    pairingRetrofitServerDelegate =
        Providers.singleton(PairingRetrofitServerDelegateFactory.create(conduitHelperDelegate, connectApiHelper));
    deviceInteractionHelper = Providers.singleton(
        DeviceInteractionHelperFactory.create(databases.gcmCacheDevicesDao, pairingRetrofitServerDelegate));
    // LocalBroadcastManager.getInstance is wrapped in a lambda, so it runs only when that
    // dependency is asked for; the Retrofit delegate and the interaction helper are read when this
    // lambda runs.
    pairingServerDelegate = Providers.singleton(() -> new ExplorePairingServerDelegate(
        account.exploreAccessTokenRetriever.get(),
        account.httpChainTransformers.get(),
        account.clientCredentials.get(),
        databases.registeredDeviceDao.get(),
        ExploreModule.provideEkFactory(network.httpMoshiConfig.get(), network.httpClient::get),
        network.regionServiceFactory.get(),
        network.exploreAccountServiceFactory.get(),
        DependencyFactory.create(() -> LocalBroadcastManager.getInstance(context.get())),
        pairingRetrofitServerDelegate.get(),
        deviceInteractionHelper.get()));

    // The protobuf models of the device's services.
    contactSyncConverter = Providers.singleton(ContactSyncConverter::new);
    // The messaging mappers form a chain: the type mapper, then the GDI messaging mapper, then the
    // GIX and proto messaging mappers on top of it.
    gdiMessagingMapper = Providers.singleton(MessageProcessorFactory.create(gdiTypeMapper));
    gixMessagingMapper = Providers.singleton(ConnectorFactory.create(gdiMessagingMapper));
    protoMessagingMapper =
        Providers.singleton(() -> new ProtoMessagingMapper(gdiMessagingMapper.get(), gdiTypeMapper.get()));
    inReachTrackingConverter = Providers.singleton(TrackingDataFactory.create());
    exploreLibrarySyncServiceAdapter =
        Providers.singleton(() -> new ExploreLibrarySyncServiceAdapter(gdiTypeMapper.get()));
    // Three mappers built above feed this one, so their providers must already be assigned here.
    coreServiceMapper = Providers.singleton(() -> new CoreServiceMapper(
        gdiTypeMapper.get(), inReachTrackingConverter.get(), exploreLibrarySyncServiceAdapter.get()));
    contactSyncMapper = Providers.singleton(() -> new ContactSyncMapper(contactSyncConverter.get()));
    deviceWeatherSource = Providers.singleton(DeviceFactory.create(gdiTypeMapper));
    // The GIX proto converter joins the GIX messaging mapper, the tracking converter, the core
    // service mapper, the contact sync mapper and the weather source.
    gixProtoConverter = Providers.singleton(ExploreCoordinatorFactory.create(
        gixMessagingMapper, inReachTrackingConverter, coreServiceMapper, contactSyncMapper, deviceWeatherSource));
    wifiSetupServiceModelAdapter = Providers.singleton(WifiSetupServiceModelAdapterFactory.getInstance());
    navigationSyncMapper = Providers.singleton(NavigationSyncMapper::new);

    // The device interface: the host configuration hands each connected device's protobuf handler the request
    // clients below, which reach the managers that are built after it.
    DelegateFactory<Set<SmartRequestClient>> requestClients = new DelegateFactory<>();
    // The field is a method reference bound to the placeholder object, not to its contents, so it
    // can be handed out before the set exists; the set is built and attached further down.
    smartRequestClients = requestClients::get;
    // The handler factory takes smartRequestClients::get, a way to read the set, rather than the
    // set itself, so it can be built while the placeholder is still empty; its other three values
    // are read when the lambda runs.
    exploreProtobufHandlerFactory = Providers.singleton(() -> new ExploreProtobufHandlerFactory(
        deviceJobRegistry.get(),
        SetProviderFactory.provide(),
        smartRequestClients::get,
        locationPermissions.get()));
    // The legacy sign-in state is the legacy auth preference's, and the weather refresh the weather helper's.
    exploreHostConfiguration = Providers.singleton(ExploreHostConfigurationFactory.create(
        context,
        conduitHelperDelegate,
        exploreProtobufHandlerFactory,
        preferences.legacyAuthPreference::get,
        services.exploreWeatherHelper::get));
    clientConfiguration = Providers.singleton(DefaultServiceFactory.getInstance());
    // The GDI is built from the context, the client configuration and the host configuration,
    // which in turn holds the protobuf handler factory.
    gdi = Providers.singleton(HostServiceFactory.create(context, clientConfiguration, exploreHostConfiguration));
    remoteGdiHolder = Providers.singleton(RemoteGdiHolderFactory.create(gdi));
    // The sender takes providers for the GDI holder, nine mappers and adapters, the cached-devices
    // DAO and the job registry; the generated factory's get is passed on as a method reference.
    smartProtobufSender = Providers.singleton(SmartProtobufSenderFactory.create(
        remoteGdiHolder,
        contactSyncConverter,
        gixProtoConverter,
        protoMessagingMapper,
        inReachTrackingConverter,
        coreServiceMapper,
        deviceWeatherSource,
        wifiSetupServiceModelAdapter,
        exploreLibrarySyncServiceAdapter,
        navigationSyncMapper,
        databases.gcmCacheDevicesDao,
        deviceJobRegistry)::get);
    // Reads the device sync group's sync message scheduler when the lambda runs.
    exploreSyncManager = Providers.singleton(() -> new ExploreSyncManagerImpl(
        exploreLibrarySyncServiceAdapter.get(), deviceSync.syncMessageScheduler.get(), remoteGdiHolder.get()));

    // The inReach sync is the sync listener of the contacts and the weather and the handshake sync of each device;
    // it is built after them.
    DelegateFactory<InReachSyncServiceImpl> inReachSync = new DelegateFactory<>();

    // The device's services.
    navigationLinesInfoProvider = Providers.singleton(
        () -> new NavigationLinesInfoProviderImpl(deviceSync.activeLineDataSource.get()));
    // The navigation manager takes the sender, mapper, capability, DAO and scheduler providers
    // directly, and the connection events and lines provider as method references.
    navigationManager = Providers.singleton(CapabilityServiceFactory.create(
        smartProtobufSender,
        navigationSyncMapper,
        deviceSync.capabilityManager,
        databases.gcmCacheDevicesDao,
        deviceSyncScheduler,
        deviceConnectionEventStream::get,
        navigationLinesInfoProvider::get));
    // The phone's compass, which the location manager and the foreground location observer read.
    rxCompass = Providers.singleton(() -> {
      // The single SensorManager fetched here goes both into the sensor stream registry and to
      // RxCompass itself.
      SensorManager sensorManager = (SensorManager) context.get().getSystemService(Context.SENSOR_SERVICE);
      // The display rotation tracker comes from the account service group.
      return new RxCompass(new SensorStreamRegistry(sensorManager), services.displayRotationTracker.get(), sensorManager);
    });
    // The phone's own location, which a device asks for.
    exploreLocationManager = Providers.singleton(() -> new ExploreLocationManager(
        context.get(),
        new FusedLocationImpl(
            PlayServicesFactory.getLocation(PlayServicesFactory.createRxLocation(context.get())),
            new PlayServicesDialogHelper(PlayServicesFactory.getApiAvailability(), context.get())),
        (LocationManager) context.get().getSystemService(Context.LOCATION_SERVICE),
        rxCompass.get(),
        preferences.mapSettingsRepository.get(),
        databases.gcmCacheDevicesDao.get(),
        databases.activeLineDao.get(),
        preferences.syncPreferences.get()));
    // While the app is in the foreground: the phone's location goes to the live lines that follow it, and the
    // compass heading to the navigation.
    exploreLocationLifecycleObserver = Providers.singleton(() -> new ExploreLocationLifecycleObserver(
        exploreLocationManager.get(), deviceSync.activeLineDataSource.get(), rxCompass.get(), navigationManager.get()));
    inReachTrackPointRepository =
        Providers.singleton(() -> new InReachTrackPointRepository(databases.inReachTrackDao.get()));
    assetLocationSyncer = Providers.singleton(SyncServiceFactory.create(databases.trackingRepository));
    // The device location manager combines the sender, the phone's location, the stored track
    // points, the asset location syncer and the navigation manager.
    deviceLocationManager = Providers.singleton(DeviceLocationManagerFactory.create(
        smartProtobufSender,
        exploreLocationManager::get,
        inReachTrackPointRepository::get,
        assetLocationSyncer::get,
        navigationManager));
    // inReachSync.get() runs inside the lambda and throws IllegalStateException if this manager is
    // built before the inReach sync's setDelegate, so nothing may ask for it before then.
    deviceContactSyncManager = Providers.singleton(() -> new DeviceContactSyncManagerImpl(
        smartProtobufSender.get(), deviceSync.capabilityManager.get(), inReachSync.get()));
    // Cycle: the messaging manager needs the database delegate, which needs the messages data
    // source, which needs the messaging manager; this placeholder stands in for the manager until
    // setDelegate below.
    DelegateFactory<MessagingManagerImpl> messaging = new DelegateFactory<>();
    addressFormatter = Providers.singleton(() -> new AddressFormatter(context.get()));
    // The data source gets messaging::get, bound to the placeholder, and a lambda that builds a
    // new ContactImporter from the address formatter, the content resolver and the resources each
    // time it runs.
    messagesDataSource = Providers.singleton(MessagesDataSourceFactory.create(
        databases.contactsDao,
        databases.messagesDao,
        deviceManager,
        messaging::get,
        account.appInfo,
        NewInstanceFactory.create(),
        addressFormatter,
        () -> new ContactImporter(addressFormatter.get(), context.get().getContentResolver(), resources.get()),
        account.exploreAccessTokenRetriever,
        databases.registeredDeviceDao,
        context,
        databases.gcmCacheDevicesDao,
        analytics.eventTracker,
        preferences.feedbackTriggersRepository,
        accountService.messengerIntegrationService));
    messagingDatabaseDelegate = Providers.singleton(
        MessagingManagerDatabaseDelegateImplFactory.create(databases.threadRepository, messagesDataSource));
    // The messaging manager reads the database delegate through a method reference and filters
    // with the unit filter passed to the constructor.
    messagingManager = Providers.singleton(MessagingManagerFactory.create(
        smartProtobufSender, messagingDatabaseDelegate::get, deviceSync.capabilityManager, messengerUnitFilter));
    // The method reference is held as a dagger.internal.Provider, the type handed to setDelegate
    // on the next line.
    dagger.internal.Provider<MessagingManagerImpl> messagingManagerDelegate = messagingManager::get;
    // From here the placeholder forwards to messagingManager; a second setDelegate on it would
    // throw IllegalStateException.
    DelegateFactory.setDelegate(messaging, messagingManagerDelegate);
    // Builds a capability writer from the weather database holder each time the lambda runs, and
    // reads the inReach sync through its placeholder, with the same ordering rule as the contact
    // sync manager.
    weatherDataSource = Providers.singleton(() -> new WeatherDataSource(
        databases.weatherDao.get(),
        databases.threadRepository.get(),
        databases.weatherDatabaseHolder.get().createCapabilityWriter(),
        deviceSync.capabilityManager.get(),
        inReachSync.get()));
    // inReachSync::get is bound to the placeholder, so the weather manager reads the sync only
    // when it calls that reference.
    weatherManager = Providers.singleton(
        WeatherManagerFactory.create(smartProtobufSender, weatherDataSource::get, inReachSync::get));
    wiFiSetupManager = Providers.singleton(WiFiSetupManagerImplFactory.create(smartProtobufSender));

    // The generic sync over the smart protobuf channel, and the inReach syncs that use it.
    remoteDeviceInterface = smartProtobufSender::get;
    // The generic sync factory runs over the remote device interface, which is the sender; the
    // nested factory is built on it and the composite service on both.
    genericSyncFactory = Providers.singleton(ServiceProviderFactory.create(remoteDeviceInterface));
    nestedGenericSyncFactory = Providers.singleton(NestedServiceFactory.create(genericSyncFactory));
    genericSyncService =
        Providers.singleton(CompositeServiceFactory.create(genericSyncFactory, nestedGenericSyncFactory));
    // The track-point sync gets a lambda that builds a receiver factory from the track point
    // repository, plus the generic sync service and the unit filter.
    inReachTrackPointSyncService = Providers.singleton(TrackPointSyncServiceFactory.create(
        deviceLocationManager::get,
        databases.inReachTrackDao,
        () -> new TrackingPointSyncReceiverFactory(inReachTrackPointRepository.get()),
        genericSyncService,
        TrackingPointSyncDataTypeConfigProviderFactory.create(databases.inReachTrackDao),
        messengerUnitFilter));
    inReachTrackingManager = Providers.singleton(InReachTrackingManagerFactory.create(
        smartProtobufSender, inReachTrackPointSyncService::get, deviceSync.capabilityManager));

    // A local, not a field: one contact sync repository shared by the contacts, messages, presets,
    // quick-text and weather data sources and by the contact sync receiver.
    javax.inject.Provider<com.garmin.explore.sync.messages.DeviceContactSyncDataSourceImpl> contactSyncRepository =
        Providers.singleton(DeviceContactSyncDataSourceImplFactory.create(
            databases.collectionIdSource,
            databases.imeiHistoryStore,
            databases.registeredDeviceDao,
            databases.inReachTransactionDao,
            databases.deviceDao));
    // Every data source and receiver factory goes in as its get method reference, so the inReach
    // sync receives providers; each data source sends through the sender provider and reads the
    // shared contact sync repository.
    inReachSyncService = Providers.singleton(InReachSyncServiceFactory.create(
        InReachAppToDeviceGenericSyncServiceFactory.create(databases.syncTimeStore)::get,
        databases.gcmCacheDevicesDao,
        deviceJobRegistry,
        genericSyncService,
        account.exploreAccessTokenRetriever,
        databases.threadRepository,
        databases.registeredDeviceDao,
        databases.imeiHistoryStore,
        ContactsGenericSyncDataSourceFactory.create(
            databases.contactsDao,
            databases.inReachDeleteDao,
            databases.deviceDao,
            databases.inReachTransactionDao,
            contactSyncRepository::get,
            smartProtobufSender)::get,
        MessagesGenericSyncDataSourceFactory.create(
            databases.messagesDao,
            contactSyncRepository::get,
            MessageStatusGenericSyncIncomingCursorFactory.create(databases.messagesDao, NewInstanceFactory.create()::get),
            smartProtobufSender)::get,
        PresetsGenericSyncDataSourceFactory.create(
            databases.registeredDeviceDao,
            databases.webSyncStore,
            databases.imeiHistoryStore,
            contactSyncRepository::get,
            smartProtobufSender)::get,
        QuickTextsGenericSyncDataSourceFactory.create(
            databases.registeredDeviceDao,
            databases.webSyncStore,
            databases.imeiHistoryStore,
            contactSyncRepository::get,
            smartProtobufSender)::get,
        WeatherGenericSyncDataSourceFactory.create(contactSyncRepository::get, databases.weatherDao, smartProtobufSender)::get,
        DeviceSyncDependencyFactory.create(
            SyncDependencyFactory.create(messagesDataSource::get, NewInstanceFactory.create()),
            databases.syncTimeStore)::get,
        ContactSyncReceiverFactory2.create(
            databases.inReachTransactionDao,
            databases.contactsDao,
            databases.inReachDeleteDao,
            databases.deviceDao,
            contactSyncRepository::get)::get,
        WeatherSyncReceiverFactory.create(databases.weatherDao),
        DetailsDataTypeConfigProviderFactory.create(databases.collectionIdSource, databases.weatherDao),
        LocationAndForecastDataTypeConfigProviderFactory.create(databases.weatherDao, databases.collectionIdSource),
        messengerUnitFilter));
    dagger.internal.Provider<InReachSyncServiceImpl> inReachSyncDelegate = inReachSyncService::get;
    // Fills the placeholder that the contact sync manager, the weather data source and the weather
    // manager read; it has to happen before any of them is built.
    DelegateFactory.setDelegate(inReachSync, inReachSyncDelegate);

    // The device's requests reach the managers through these clients.
    javax.inject.Provider<Set<SmartRequestClient>> clientSet = Providers.singleton(() -> {
      // A LinkedHashSet keeps the clients in the order they are added; a client equal to one
      // already added would be dropped.
      Set<SmartRequestClient> clients = new LinkedHashSet<>();
      // The generic sync client pairs the GIX converter with a handler over both generic sync
      // factories.
      clients.add(GenericSyncDelegateFactory.newInstance(
          gixProtoConverter.get(),
          ServiceHandlerFactory.provideHandler(genericSyncFactory.get(), nestedGenericSyncFactory.get())));
      clients.add(new IncomingNavigationProtobufDelegate(navigationManager.get(), navigationSyncMapper.get()));
      clients.add(IncomingWiFiSetupProtobufDelegateFactory.newInstance(
          wifiSetupServiceModelAdapter.get(), wiFiSetupManager.get()));
      // The library sync client also gets a default delegate built here from the context and the
      // device sync service.
      clients.add(new IncomingExploreLibrarySyncProtobufDelegate(
          exploreLibrarySyncServiceAdapter.get(),
          deviceSync.syncMessageScheduler.get(),
          new ExploreDefaultProtobufDelegate(context.get(), deviceSync.deviceSyncService.get()),
          deviceJobRegistry.get()));
      // The ConduitHelper and the ephemeris OAuth adapter both wrap the conduit helper delegate.
      clients.add(new IncomingOAuthProtobufDelegate(
          new ConduitHelper(conduitHelperDelegate.get()), new EphemerisOauthModelAdapter(conduitHelperDelegate.get())));
      // Building this set builds the contact sync and weather managers, which read the inReachSync
      // placeholder; that placeholder is filled above, so the set can be built whenever it is
      // first read.
      clients.add(new IncomingContactSyncProtobufDelegate(contactSyncConverter.get(), deviceContactSyncManager.get()));
      clients.add(IncomingWeatherDelegateFactory.newInstance(deviceWeatherSource.get(), weatherManager.get()));
      clients.add(IncomingTrackingDelegateFactory.instanceFor(
          inReachTrackingConverter.get(), inReachTrackingManager.get()));
      clients.add(IncomingMessagingDelegateFactory.provideDelegate(protoMessagingMapper.get(), messagingManager.get()));
      // Pairs the core service mapper with the device location manager.
      clients.add(new IncomingCoreProtobufDelegate(coreServiceMapper.get(), deviceLocationManager.get()));
      return clients;
    });
    // Fills the request-client placeholder; from here smartRequestClients and the handler
    // factory's reference return this set.
    dagger.internal.Provider<Set<SmartRequestClient>> requestClientsDelegate = clientSet::get;
    DelegateFactory.setDelegate(requestClients, requestClientsDelegate);

    // What each handshaken device starts and stops with its connection.
    lifecycleDelegates = Providers.singleton(() -> {
      // Also a LinkedHashSet, so the delegates stay in the order added here.
      Set<GfdiConnectionLifecycleDelegate> delegates = new LinkedHashSet<>();
      delegates.add(ContactSyncLifecycleDelegateProvider.provide(deviceContactSyncManager.get()));
      delegates.add(ExploreSyncLifecycleDelegateProvider.provide(exploreSyncManager.get()));
      delegates.add(InReachTrackingLifecycleDelegateProvider.provide(inReachTrackingManager.get()));
      delegates.add(MessagingLifecycleDelegateProvider.provide(messagingManager.get()));
      delegates.add(NavigationLifecycleDelegateProvider.provide(navigationManager.get()));
      delegates.add(WeatherLifecycleDelegateProvider.provide(weatherManager.get()));
      return delegates;
    });
    // The device factory takes inReachSyncService::get directly rather than through the
    // placeholder, along with the device location manager and the lifecycle delegate set.
    gfdiDeviceFactory = Providers.singleton(
        GfdiDeviceFactory.create(inReachSyncService::get, deviceLocationManager::get, lifecycleDelegates));
    // Each dependency is passed as a method reference to a provider's get, so the compat delegate
    // fetches each one when it uses it.
    firmwareCompatDelegate = Providers.singleton(ExploreFirmwareCompatDelegateFactory.create(
        context::get,
        conduitHelperDelegate::get,
        databases.softwareUpdateNotesDao::get,
        databases.registeredDeviceDao::get,
        pairingDatabaseUtil::get,
        deviceConnectionEventStream::get,
        remoteGdiHolder::get));

    // The app's DeviceManager.
    remoteDeviceManager = Providers.singleton(RemoteDeviceManagerFactory.create(
        context,
        deviceSync.unitRepository,
        pairingServerDelegate::get,
        deviceConnectionEventStream,
        remoteGdiHolder,
        pairingConfig,
        pairingAdapter,
        gfdiDeviceFactory,
        databases.gcmCacheDevicesDao,
        databases.syncTimeStore,
        deviceStore,
        sharedDeviceProvider::get,
        deviceJobRegistry,
        pairingDatabaseUtil,
        explorePairingDatabaseDelegate,
        deviceLocationManager::get,
        SessionProviderFactory.create(),
        accountService.notificationAccessPrompt,
        firmwareCompatDelegate,
        deviceSync.capabilityManager,
        locationPermissions::get,
        deviceInteractionHelper,
        databases.registeredDeviceDao));

    // What the screens and the device service read of the connected devices' features.
    deviceFeaturesDataSource = Providers.singleton(() -> new ExploreDeviceFeaturesDataSource(
        remoteDeviceManager.get(),
        databases.activeLineDao.get(),
        databases.trackingPointDao.get(),
        deviceSync.activeLineDataSource.get(),
        new LibraryLineMapper(),
        exploreLocationManager.get(),
        deviceJobRegistry.get(),
        inReachTrackingManager.get(),
        deviceSync.capabilityManager.get(),
        databases.threadRepository.get(),
        messagingManager.get(),
        clientConfiguration.get(),
        navigationManager.get(),
        start.gpxFeature.get(),
        accountService.messengerIntegrationService.get()));
  }
}
