/*
 * Builds the app's databases and their DAOs as providers that all start from one Context provider.
 * The constructor wires each database first and then the DAOs and stores derived from it, so every
 * DAO reaches its database through that database's own provider. Bindings written as lambdas call
 * context.get() and open their database only when first asked for. Other code reads the final
 * fields, as DetailsInjectors does through app.databases.
 */
package app.injection.root;

import activeline.storage.ActiveLineDao;
import activeline.storage.ActiveLineDatabaseFacade;
import activeline.storage.ActiveLineProviders;
import activeline.storage.DeviceUnitSettingsDao;
import activeline.storage.TrackingPointDao;
import android.content.Context;
import app.db.inreach.ThreadRepository;
import app.device4.AccessTokenDaoFactory;
import app.device4.AppDatabaseFactory;
import app.device4.CustomerDaos;
import app.device4.CustomerDatabaseFactory;
import app.device4.ExploreWebSyncHistoryDao;
import app.device4.RegisteredDeviceDaoFactory;
import app.device4.WebSyncDaoFactory;
import app.device4.WebSyncDatabaseFactory;
import app.devicedata.ConnectCapabilitiesStore;
import app.devicedata.GcmCacheDaoProvider;
import app.devicedata.PairingDatabaseProvider;
import app.injection.CalmeLinHistoryDaoFactory;
import app.injection.CollectionDatabaseFactory;
import app.injection.ConnectCapabilitiesDaoFactory;
import app.injection.ContextDeviceFactory;
import app.injection.ContextServiceFactory;
import app.injection.DatabaseFactory;
import app.injection.DeviceRepositoryFactory;
import app.injection.GcmCacheDevicesDaoFactory;
import app.injection.LanviMexDatabaseHolderFactory;
import app.injection.LineDataModuleFactory;
import app.injection.ManagerFactory;
import app.injection.OperationsFactory;
import app.injection.PairingDatabaseFactory;
import app.injection.PairingProviderFactory;
import app.injection.ServiceChainFactory;
import app.injection.SoftwareUpdateNotesDaoFactory;
import app.injection.ThreadRepositoryFactory;
import app.library.entity.CollectionDao;
import app.library.entity.CollectionIdSource;
import app.library.entity.DeleteDao;
import app.library.entity.DeviceDao;
import app.library.entity.HuntRepository;
import app.library.entity.LibraryDao;
import app.library.entity.LineDao;
import app.library.entity.LineFileRepository;
import app.library.entity.MapCollectionVisibilityStore;
import app.library.entity.MarkUpdatedDao;
import app.library.entity.TransactionValueStore;
import app.mapsnapshot.MapSnapshotDatabaseModule;
import app.sync4.ImeiHistoryStore;
import app.sync4.SyncTimeStore;
import app.sync4.WebSyncStore;
import app.talberen.AssetRecordDao;
import app.talberen.CacheDaoProvider;
import app.talberen.CacheModule;
import app.talberen.CountryCodesDao;
import app.talberen.TalbeRenDao;
import app.asset.TrackingRepository;
import collection.database.CollectionDatabaseAccessors;
import com.garmin.account.database.AccessTokenDao;
import com.garmin.account.database.RegisteredDeviceDao;
import com.garmin.device.pairing.database.CalmeLinHistoryDao;
import com.garmin.device.pairing.database.ConnectCapabilitiesDao;
import com.garmin.device.pairing.database.FirmwareUpdatesRepository;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.device.pairing.database.SoftwareUpdateNotesDao;
import com.garmin.explore.database.inreach.messages.dao.ContactsDao;
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao;
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao;
import com.garmin.explore.database.inreach.messages.dao.MessagesDao;
import com.garmin.explore.database.inreach.weather.dao.WeatherDao;
import com.garmin.explore.library.database.CollectionDatabase;
import com.synenex.map_snapshots_database.MapSnapshotCollectionDao;
import database2.DatabaseProvider;
import database2.DatabaseProviderFactory;
import database3.ContactsDaoProvider;
import database3.DeviceDaoProvider;
import database3.InReachDeleteDaoProvider;
import database3.InReachTransactionDaoProvider;
import database3.MessagesDaoProvider;
import database3.MessagesDatabaseAccess;
import database3.MessagesDatabaseAccessProvider;
import database3.ProfileDaoProvider;
import database3.SessionDaoProvider;
import di.providers.ClientProviderFactory;
import di.providers.InReachTrackDao;
import di.providers.InReachTrackDatabase;
import di.providers.ServiceProviderFactory;
import lanvimex.LanviMexDatabaseHolder;
import linedata.LineDataChanges;
import linedata.LineDataModule;
import linedata.LineDataStore;
import linedata.PlatformFileHelper;
import weather.WeatherDatabaseHolder;

/**
 * The app's databases and their DAOs: collections, the customer's account data, pairing history, messages,
 * live tracks and weather, the cache, tracks in progress (LanviMex), the devices' active lines, map snapshots and
 * the line files. Each database is opened once.
 */
final class DatabaseBindings {
  // Collections.
  final javax.inject.Provider<CollectionDatabase> collectionDatabase;
  /**
   * Every collection DAO from here to mapCollectionVisibilityStore is read from the single
   * database held by collectionDatabase; none of them opens a database of its own.
   */
  final javax.inject.Provider<LibraryDao> libraryDao;
  final javax.inject.Provider<CollectionDao> collectionDao;
  final javax.inject.Provider<CollectionIdSource> collectionIdSource;
  final javax.inject.Provider<TransactionValueStore> transactionValueStore;
  final javax.inject.Provider<HuntRepository> huntRepository;
  final javax.inject.Provider<DeviceDao> deviceDao;
  final javax.inject.Provider<DeleteDao> deleteDao;
  final javax.inject.Provider<LineDao> lineDao;
  final javax.inject.Provider<MarkUpdatedDao> markUpdatedDao;
  final javax.inject.Provider<MapCollectionVisibilityStore> mapCollectionVisibilityStore;

  // The customer's account data.
  final javax.inject.Provider<CustomerDatabaseFactory> customerDatabaseFactory;
  /**
   * Holds the customer database's DAOs; the access-token, registered-device and web-sync-history
   * DAOs below are each taken from it, not from the database factory directly.
   */
  final javax.inject.Provider<CustomerDaos> customerDaos;
  final javax.inject.Provider<AccessTokenDao> accessTokenDao;
  final javax.inject.Provider<RegisteredDeviceDao> registeredDeviceDao;
  final javax.inject.Provider<ExploreWebSyncHistoryDao> exploreWebSyncHistoryDao;

  // Pairing history and device capabilities.
  final javax.inject.Provider<PairingDatabaseProvider> pairingDatabaseProvider;
  /**
   * Derived from pairingDatabaseProvider; the cache-devices, history, update-notes and
   * firmware-updates DAOs come from it, while connectCapabilitiesDao goes through
   * connectCapabilitiesStore instead.
   */
  final javax.inject.Provider<GcmCacheDaoProvider> gcmCacheDaoProvider;
  final javax.inject.Provider<ConnectCapabilitiesStore> connectCapabilitiesStore;
  final javax.inject.Provider<GcmCacheDevicesDao> gcmCacheDevicesDao;
  final javax.inject.Provider<CalmeLinHistoryDao> calmeLinHistoryDao;
  final javax.inject.Provider<SoftwareUpdateNotesDao> softwareUpdateNotesDao;
  final javax.inject.Provider<FirmwareUpdatesRepository> firmwareUpdatesRepository;
  final javax.inject.Provider<ConnectCapabilitiesDao> connectCapabilitiesDao;

  // Messages, live tracks and weather.
  final javax.inject.Provider<DatabaseProvider> databaseProvider;
  /**
   * The message-side DAOs and stores below all go through this one access object, which is itself
   * built on databaseProvider.
   */
  final javax.inject.Provider<MessagesDatabaseAccess> messagesDatabaseAccess;
  final javax.inject.Provider<MessagesDao> messagesDao;
  final javax.inject.Provider<ContactsDao> contactsDao;
  final javax.inject.Provider<InReachDeleteDao> inReachDeleteDao;
  final javax.inject.Provider<InReachTransactionDao> inReachTransactionDao;
  final javax.inject.Provider<ImeiHistoryStore> imeiHistoryStore;
  final javax.inject.Provider<SyncTimeStore> syncTimeStore;
  final javax.inject.Provider<WebSyncStore> webSyncStore;
  final javax.inject.Provider<ThreadRepository> threadRepository;
  /**
   * Also built on databaseProvider, so live tracks share that provider with messages and with the
   * weather store.
   */
  final javax.inject.Provider<InReachTrackDatabase> inReachTrackDatabase;
  final javax.inject.Provider<InReachTrackDao> inReachTrackDao;
  final javax.inject.Provider<WeatherDatabaseHolder> weatherDatabaseHolder;
  final javax.inject.Provider<WeatherDao> weatherDao;

  // The cache.
  final javax.inject.Provider<CacheDaoProvider> cacheDaoProvider;
  final javax.inject.Provider<CountryCodesDao> countryCodesDao;
  final javax.inject.Provider<AssetRecordDao> assetRecordDao;
  final javax.inject.Provider<TalbeRenDao> talbeRenDao;

  // The lines that the devices record, and their settings.
  final javax.inject.Provider<ActiveLineDatabaseFacade> activeLineDatabase;
  /**
   * Each of the three active-line DAOs is read from activeLineDatabase.
   */
  final javax.inject.Provider<ActiveLineDao> activeLineDao;
  final javax.inject.Provider<TrackingPointDao> trackingPointDao;
  final javax.inject.Provider<DeviceUnitSettingsDao> deviceUnitSettingsDao;

  // Tracks in progress, map snapshots, line files.
  final javax.inject.Provider<LanviMexDatabaseHolder> lanviMexDatabaseHolder;
  /**
   * Derived from lanviMexDatabaseHolder; the details screens use it as the tracked assets'
   * repository.
   */
  final javax.inject.Provider<TrackingRepository> trackingRepository;
  final javax.inject.Provider<MapSnapshotCollectionDao> mapSnapshotCollectionDao;
  final javax.inject.Provider<PlatformFileHelper> platformFileHelper;
  /**
   * Built on platformFileHelper; lineDataStore, lineFileRepository and lineDataChanges are each
   * derived from this module.
   */
  final javax.inject.Provider<LineDataModule> lineDataModule;
  final javax.inject.Provider<LineDataStore> lineDataStore;
  final javax.inject.Provider<LineFileRepository> lineFileRepository;
  final javax.inject.Provider<LineDataChanges> lineDataChanges;

  /**
   * Takes the Context as a provider so that no binding needs a Context until it is used: the
   * lambdas call context.get() when they first run, while the factory-based bindings receive the
   * provider itself. The fields are final and read by simple name, so the compiler rejects any
   * binding that reads a field assigned further down; a new binding must therefore go below the
   * ones it uses.
   */
  DatabaseBindings(javax.inject.Provider<Context> context) {
    // The database factory and the database are made together inside one supplier, so the factory
    // never becomes a binding of its own and only the database is kept.
    collectionDatabase = Providers.singleton(() -> CollectionDatabaseAccessors.createDatabase(
        CollectionDatabaseAccessors.createDatabaseFactory(context.get())));
    // Each of these lambdas calls collectionDatabase.get() when it first runs, so asking for any
    // collection DAO first brings up the one collection database if it is not there yet.
    libraryDao = Providers.singleton(() -> CollectionDatabaseAccessors.getCollectionDao(collectionDatabase.get()));
    collectionDao = Providers.singleton(() -> CollectionDatabaseAccessors.getPointDao(collectionDatabase.get()));
    collectionIdSource = Providers.singleton(() -> CollectionDatabaseAccessors.getTagDao(collectionDatabase.get()));
    transactionValueStore = Providers.singleton(() -> CollectionDatabaseAccessors.getHuntDao(collectionDatabase.get()));
    // Unlike its neighbours, this binding hands the collectionDatabase provider itself to a
    // factory, and Providers.singleton wraps what that factory returns.
    huntRepository = Providers.singleton(CollectionDatabaseFactory.create(collectionDatabase));
    deviceDao = Providers.singleton(() -> CollectionDatabaseAccessors.getSyncDao(collectionDatabase.get()));
    deleteDao = Providers.singleton(() -> CollectionDatabaseAccessors.getLineDao(collectionDatabase.get()));
    lineDao = Providers.singleton(() -> CollectionDatabaseAccessors.getRuleLocationDao(collectionDatabase.get()));
    markUpdatedDao = Providers.singleton(() -> CollectionDatabaseAccessors.getSyncStateDao(collectionDatabase.get()));
    mapCollectionVisibilityStore =
        Providers.singleton(() -> CollectionDatabaseAccessors.getDateRangeDao(collectionDatabase.get()));

    // The customer chain runs from the Context provider to customerDatabaseFactory, then
    // customerDaos, then each DAO; every step receives the provider of the step before it rather
    // than its value.
    customerDatabaseFactory = Providers.singleton(AppDatabaseFactory.create(context));
    customerDaos = Providers.singleton(WebSyncDatabaseFactory.create(customerDatabaseFactory));
    accessTokenDao = Providers.singleton(AccessTokenDaoFactory.create(customerDaos));
    registeredDeviceDao = Providers.singleton(RegisteredDeviceDaoFactory.create(customerDaos));
    exploreWebSyncHistoryDao = Providers.singleton(WebSyncDaoFactory.create(customerDaos));

    // The pairing database has two intermediate providers: the four DAOs below that use
    // gcmCacheDaoProvider, and connectCapabilitiesDao, which uses connectCapabilitiesStore; none
    // reads pairingDatabaseProvider directly.
    pairingDatabaseProvider = Providers.singleton(ContextDeviceFactory.create(context));
    gcmCacheDaoProvider = Providers.singleton(DatabaseFactory.create(pairingDatabaseProvider));
    connectCapabilitiesStore = Providers.singleton(DeviceRepositoryFactory.create(pairingDatabaseProvider));
    gcmCacheDevicesDao = Providers.singleton(GcmCacheDevicesDaoFactory.create(gcmCacheDaoProvider));
    calmeLinHistoryDao = Providers.singleton(CalmeLinHistoryDaoFactory.create(gcmCacheDaoProvider));
    softwareUpdateNotesDao = Providers.singleton(SoftwareUpdateNotesDaoFactory.create(gcmCacheDaoProvider));
    firmwareUpdatesRepository = Providers.singleton(PairingDatabaseFactory.create(gcmCacheDaoProvider));
    connectCapabilitiesDao = Providers.singleton(ConnectCapabilitiesDaoFactory.create(connectCapabilitiesStore));

    // databaseProvider is the root of three separate databases: the messages access, the
    // live-track database and the weather store, each bound as its own singleton derived from it.
    databaseProvider = Providers.singleton(() -> DatabaseProviderFactory.create(context.get()));
    // All eight bindings from messagesDao to threadRepository take messagesDatabaseAccess, so they
    // share one access object instead of each building their own.
    messagesDatabaseAccess = Providers.singleton(MessagesDatabaseAccessProvider.create(databaseProvider));
    messagesDao = Providers.singleton(MessagesDaoProvider.create(messagesDatabaseAccess));
    contactsDao = Providers.singleton(ContactsDaoProvider.create(messagesDatabaseAccess));
    inReachDeleteDao = Providers.singleton(InReachDeleteDaoProvider.create(messagesDatabaseAccess));
    inReachTransactionDao = Providers.singleton(InReachTransactionDaoProvider.create(messagesDatabaseAccess));
    imeiHistoryStore = Providers.singleton(ProfileDaoProvider.create(messagesDatabaseAccess));
    syncTimeStore = Providers.singleton(DeviceDaoProvider.create(messagesDatabaseAccess));
    webSyncStore = Providers.singleton(SessionDaoProvider.create(messagesDatabaseAccess));
    threadRepository = Providers.singleton(ThreadRepositoryFactory.create(messagesDatabaseAccess));
    inReachTrackDatabase = Providers.singleton(ServiceProviderFactory.create(databaseProvider));
    inReachTrackDao = Providers.singleton(ClientProviderFactory.create(inReachTrackDatabase));
    // The weather store is created by calling createWeatherStore on the shared DatabaseProvider
    // value, and the weather DAO below on that store; keeping both as singletons means later
    // requests reuse the same store rather than calling createWeatherStore again.
    weatherDatabaseHolder = Providers.singleton(() -> databaseProvider.get().createWeatherStore());
    weatherDao = Providers.singleton(() -> weatherDatabaseHolder.get().createWeatherDao());

    // As with collections, the cache database factory is built inside the supplier and passed
    // straight on, so only the DAO provider is kept; the three cache DAOs below each read it on
    // first use.
    cacheDaoProvider = Providers.singleton(() -> CacheModule.INSTANCE.provideCacheDaoProvider(
        CacheModule.INSTANCE.provideCacheDatabaseFactory(context.get())));
    countryCodesDao = Providers.singleton(() -> CacheModule.INSTANCE.provideCountryCodesDao(cacheDaoProvider.get()));
    assetRecordDao = Providers.singleton(() -> CacheModule.INSTANCE.provideAssetRecordDao(cacheDaoProvider.get()));
    talbeRenDao = Providers.singleton(() -> CacheModule.INSTANCE.provideTalbeRenDao(cacheDaoProvider.get()));

    // Same shape for the active-line database: factory and database built in one supplier, then
    // each of the three DAOs calls activeLineDatabase.get().
    activeLineDatabase = Providers.singleton(() -> ActiveLineProviders.provideDatabase(
        ActiveLineProviders.provideDatabaseFactory(context.get())));
    activeLineDao = Providers.singleton(() -> ActiveLineProviders.provideDao(activeLineDatabase.get()));
    trackingPointDao = Providers.singleton(() -> ActiveLineProviders.provideTrackingPointDao(activeLineDatabase.get()));
    deviceUnitSettingsDao =
        Providers.singleton(() -> ActiveLineProviders.provideDeviceUnitSettingsDao(activeLineDatabase.get()));

    // The LanviMex holder receives the Context provider, and the tracked-asset repository on the
    // next line is derived from the holder's provider.
    lanviMexDatabaseHolder = Providers.singleton(LanviMexDatabaseHolderFactory.create(context));
    trackingRepository = Providers.singleton(ManagerFactory.create(lanviMexDatabaseHolder));
    // The map-snapshot chain of factory, holder and DAO runs inside one supplier, so neither the
    // factory nor the holder can be reached from elsewhere; only the DAO is bound.
    mapSnapshotCollectionDao = Providers.singleton(() -> MapSnapshotDatabaseModule.provideDao(
        MapSnapshotDatabaseModule.provideHolder(MapSnapshotDatabaseModule.createDatabaseFactory(context.get()))));
    // The method reference evaluates ContextServiceFactory.create(context) right away, while this
    // constructor runs; only the call to its get waits until platformFileHelper is first
    // requested.
    platformFileHelper = Providers.singleton(ContextServiceFactory.create(context)::get);
    // lineDataModule feeds the last three bindings: lineDataStore and lineFileRepository pass its
    // provider to a factory, while lineDataChanges calls provideChain on its value inside a
    // lambda.
    lineDataModule = Providers.singleton(LineDataModuleFactory.create(platformFileHelper));
    lineDataStore = Providers.singleton(PairingProviderFactory.create(lineDataModule));
    lineFileRepository = Providers.singleton(OperationsFactory.create(lineDataModule));
    lineDataChanges = Providers.singleton(() -> ServiceChainFactory.provideChain(lineDataModule.get()));
  }
}
