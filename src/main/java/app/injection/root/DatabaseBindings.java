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
  final ut.a_2<CollectionDatabase> collectionDatabase;
  final ut.a_2<LibraryDao> libraryDao;
  final ut.a_2<CollectionDao> collectionDao;
  final ut.a_2<CollectionIdSource> collectionIdSource;
  final ut.a_2<TransactionValueStore> transactionValueStore;
  final ut.a_2<HuntRepository> huntRepository;
  final ut.a_2<DeviceDao> deviceDao;
  final ut.a_2<DeleteDao> deleteDao;
  final ut.a_2<LineDao> lineDao;
  final ut.a_2<MarkUpdatedDao> markUpdatedDao;
  final ut.a_2<MapCollectionVisibilityStore> mapCollectionVisibilityStore;

  // The customer's account data.
  final ut.a_2<CustomerDatabaseFactory> customerDatabaseFactory;
  final ut.a_2<CustomerDaos> customerDaos;
  final ut.a_2<AccessTokenDao> accessTokenDao;
  final ut.a_2<RegisteredDeviceDao> registeredDeviceDao;
  final ut.a_2<ExploreWebSyncHistoryDao> exploreWebSyncHistoryDao;

  // Pairing history and device capabilities.
  final ut.a_2<PairingDatabaseProvider> pairingDatabaseProvider;
  final ut.a_2<GcmCacheDaoProvider> gcmCacheDaoProvider;
  final ut.a_2<ConnectCapabilitiesStore> connectCapabilitiesStore;
  final ut.a_2<GcmCacheDevicesDao> gcmCacheDevicesDao;
  final ut.a_2<CalmeLinHistoryDao> calmeLinHistoryDao;
  final ut.a_2<SoftwareUpdateNotesDao> softwareUpdateNotesDao;
  final ut.a_2<FirmwareUpdatesRepository> firmwareUpdatesRepository;
  final ut.a_2<ConnectCapabilitiesDao> connectCapabilitiesDao;

  // Messages, live tracks and weather.
  final ut.a_2<DatabaseProvider> databaseProvider;
  final ut.a_2<MessagesDatabaseAccess> messagesDatabaseAccess;
  final ut.a_2<MessagesDao> messagesDao;
  final ut.a_2<ContactsDao> contactsDao;
  final ut.a_2<InReachDeleteDao> inReachDeleteDao;
  final ut.a_2<InReachTransactionDao> inReachTransactionDao;
  final ut.a_2<ImeiHistoryStore> imeiHistoryStore;
  final ut.a_2<SyncTimeStore> syncTimeStore;
  final ut.a_2<WebSyncStore> webSyncStore;
  final ut.a_2<ThreadRepository> threadRepository;
  final ut.a_2<InReachTrackDatabase> inReachTrackDatabase;
  final ut.a_2<InReachTrackDao> inReachTrackDao;
  final ut.a_2<WeatherDatabaseHolder> weatherDatabaseHolder;
  final ut.a_2<WeatherDao> weatherDao;

  // The cache.
  final ut.a_2<CacheDaoProvider> cacheDaoProvider;
  final ut.a_2<CountryCodesDao> countryCodesDao;
  final ut.a_2<AssetRecordDao> assetRecordDao;
  final ut.a_2<TalbeRenDao> talbeRenDao;

  // The lines that the devices record, and their settings.
  final ut.a_2<ActiveLineDatabaseFacade> activeLineDatabase;
  final ut.a_2<ActiveLineDao> activeLineDao;
  final ut.a_2<TrackingPointDao> trackingPointDao;
  final ut.a_2<DeviceUnitSettingsDao> deviceUnitSettingsDao;

  // Tracks in progress, map snapshots, line files.
  final ut.a_2<LanviMexDatabaseHolder> lanviMexDatabaseHolder;
  final ut.a_2<TrackingRepository> trackingRepository;
  final ut.a_2<MapSnapshotCollectionDao> mapSnapshotCollectionDao;
  final ut.a_2<PlatformFileHelper> platformFileHelper;
  final ut.a_2<LineDataModule> lineDataModule;
  final ut.a_2<LineDataStore> lineDataStore;
  final ut.a_2<LineFileRepository> lineFileRepository;
  final ut.a_2<LineDataChanges> lineDataChanges;

  DatabaseBindings(ut.a_2<Context> context) {
    collectionDatabase = Providers.singleton(() -> CollectionDatabaseAccessors.createDatabase(
        CollectionDatabaseAccessors.createDatabaseFactory(context.get())));
    libraryDao = Providers.singleton(() -> CollectionDatabaseAccessors.getCollectionDao(collectionDatabase.get()));
    collectionDao = Providers.singleton(() -> CollectionDatabaseAccessors.getPointDao(collectionDatabase.get()));
    collectionIdSource = Providers.singleton(() -> CollectionDatabaseAccessors.getTagDao(collectionDatabase.get()));
    transactionValueStore = Providers.singleton(() -> CollectionDatabaseAccessors.getHuntDao(collectionDatabase.get()));
    huntRepository = Providers.singleton(CollectionDatabaseFactory.create(collectionDatabase));
    deviceDao = Providers.singleton(() -> CollectionDatabaseAccessors.getSyncDao(collectionDatabase.get()));
    deleteDao = Providers.singleton(() -> CollectionDatabaseAccessors.getLineDao(collectionDatabase.get()));
    lineDao = Providers.singleton(() -> CollectionDatabaseAccessors.getRuleLocationDao(collectionDatabase.get()));
    markUpdatedDao = Providers.singleton(() -> CollectionDatabaseAccessors.getSyncStateDao(collectionDatabase.get()));
    mapCollectionVisibilityStore =
        Providers.singleton(() -> CollectionDatabaseAccessors.getDateRangeDao(collectionDatabase.get()));

    customerDatabaseFactory = Providers.singleton(AppDatabaseFactory.create(context));
    customerDaos = Providers.singleton(WebSyncDatabaseFactory.create(customerDatabaseFactory));
    accessTokenDao = Providers.singleton(AccessTokenDaoFactory.create(customerDaos));
    registeredDeviceDao = Providers.singleton(RegisteredDeviceDaoFactory.create(customerDaos));
    exploreWebSyncHistoryDao = Providers.singleton(WebSyncDaoFactory.create(customerDaos));

    pairingDatabaseProvider = Providers.singleton(ContextDeviceFactory.create(context));
    gcmCacheDaoProvider = Providers.singleton(DatabaseFactory.create(pairingDatabaseProvider));
    connectCapabilitiesStore = Providers.singleton(DeviceRepositoryFactory.create(pairingDatabaseProvider));
    gcmCacheDevicesDao = Providers.singleton(GcmCacheDevicesDaoFactory.create(gcmCacheDaoProvider));
    calmeLinHistoryDao = Providers.singleton(CalmeLinHistoryDaoFactory.create(gcmCacheDaoProvider));
    softwareUpdateNotesDao = Providers.singleton(SoftwareUpdateNotesDaoFactory.create(gcmCacheDaoProvider));
    firmwareUpdatesRepository = Providers.singleton(PairingDatabaseFactory.create(gcmCacheDaoProvider));
    connectCapabilitiesDao = Providers.singleton(ConnectCapabilitiesDaoFactory.create(connectCapabilitiesStore));

    databaseProvider = Providers.singleton(() -> DatabaseProviderFactory.create(context.get()));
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
    weatherDatabaseHolder = Providers.singleton(() -> databaseProvider.get().createWeatherStore());
    weatherDao = Providers.singleton(() -> weatherDatabaseHolder.get().createWeatherDao());

    cacheDaoProvider = Providers.singleton(() -> CacheModule.INSTANCE.provideCacheDaoProvider(
        CacheModule.INSTANCE.provideCacheDatabaseFactory(context.get())));
    countryCodesDao = Providers.singleton(() -> CacheModule.INSTANCE.provideCountryCodesDao(cacheDaoProvider.get()));
    assetRecordDao = Providers.singleton(() -> CacheModule.INSTANCE.provideAssetRecordDao(cacheDaoProvider.get()));
    talbeRenDao = Providers.singleton(() -> CacheModule.INSTANCE.provideTalbeRenDao(cacheDaoProvider.get()));

    activeLineDatabase = Providers.singleton(() -> ActiveLineProviders.provideDatabase(
        ActiveLineProviders.provideDatabaseFactory(context.get())));
    activeLineDao = Providers.singleton(() -> ActiveLineProviders.provideDao(activeLineDatabase.get()));
    trackingPointDao = Providers.singleton(() -> ActiveLineProviders.provideTrackingPointDao(activeLineDatabase.get()));
    deviceUnitSettingsDao =
        Providers.singleton(() -> ActiveLineProviders.provideDeviceUnitSettingsDao(activeLineDatabase.get()));

    lanviMexDatabaseHolder = Providers.singleton(LanviMexDatabaseHolderFactory.create(context));
    trackingRepository = Providers.singleton(ManagerFactory.create(lanviMexDatabaseHolder));
    mapSnapshotCollectionDao = Providers.singleton(() -> MapSnapshotDatabaseModule.provideDao(
        MapSnapshotDatabaseModule.provideHolder(MapSnapshotDatabaseModule.createDatabaseFactory(context.get()))));
    platformFileHelper = Providers.singleton(ContextServiceFactory.create(context)::get);
    lineDataModule = Providers.singleton(LineDataModuleFactory.create(platformFileHelper));
    lineDataStore = Providers.singleton(PairingProviderFactory.create(lineDataModule));
    lineFileRepository = Providers.singleton(OperationsFactory.create(lineDataModule));
    lineDataChanges = Providers.singleton(() -> ServiceChainFactory.provideChain(lineDataModule.get()));
  }
}
