/*
 * Builds ExploreAccountService objects through dagger's Factory interface. The constructor stores
 * fifty-four providers; each get() call resolves all of them and passes the values to
 * createInstance, which constructs a new service. Field names often do not match the types they
 * hold (authProvider, for example, holds ExploreRegionService.ServiceFactory), so the reliable
 * link is the constructor position noted on each field. That position order must stay identical in
 * the constructor, get(), create and createInstance, and must match the ExploreAccountService
 * constructor, because every value is passed positionally.
 */
package app.devices2;

import android.content.Context;

import dagger.internal.Factory;

import com.garmin.account.AccountManager;
import com.garmin.account.database.RegisteredDeviceDao;
import com.garmin.account.network.HttpChainTransformers;
import com.garmin.device.pairing.database.ConnectCapabilitiesDao;
import com.garmin.device.pairing.database.CalmeLinHistoryDao;
import com.garmin.device.pairing.database.FirmwareUpdatesRepository;
import com.garmin.device.pairing.database.SoftwareUpdateNotesDao;
import com.garmin.explore.library.database.CollectionDatabase;
import com.garmin.explore.sync.library.SyncLockService;
import com.garmin.explore.sync.library.device.ActiveLineDataSource;
import com.garmin.explore.sync.library.device.DeviceSyncService;
import com.synenex.map_snapshots_database.MapSnapshotCollectionDao;

import account.ExploreAccountService2;

import app.asset.TrackingRepository;
import app.device4.CustomerDaos;
import app.di.providers.MessageLocationPreferences;
import app.di.providers.SharedPreferencesClearer;
import app.library.entity.CollectionDao;
import app.library.entity.CollectionIdSource;
import app.library.entity.TransactionValueStore;
import app.talberen.TalbeRenDao;
import app.map2.MapDirectoryPreferences;
import app.settings.DeveloperSettingsStore;
import app.settings2.AppPreferences;
import app.settings3.DataConsentStore;
import app.settings3.AddToDevicePromptPreference;
import app.settings3.DeviceUnitUuidStore;
import app.settings3.LegacyAuthPreference;
import app.settings3.SyncCollectionListDigest;
import app.settings3.SyncPreferences;
import app.settings3.TrackingLogPreferences;
import app.settings3.UserPromptPreferences;
import app.sync4.ImeiHistoryStore;

import device.model.DeviceManager;
import device.pairing.IntentCallback;

import devices.messages.MessengerIntegrationService;

import explore.sync2.ExploreRegionService;

import geolocation.GeolocationManager;

import linedata.LineDataStore;

import map.lordevia.ImportMapsWorker;

import account.service.ClientCredentials;

import sync.InreachWebSyncWorker;
import sync.LibraryWebSyncWorker;

import database3.MessagesDatabaseAccess;

import weather.WeatherDatabaseHolder;

import cloudstorage.AccountDataCloudStorageRepository;

import ui.devices.ExploreAccountService;
import ui.feedback.FeedbackTriggersRepository;
import ui.map.MapSettingsRepository;
import ui.map.mapsettings.collectionfilters.CollectionFilterRepository;
import ui.messages.WebV1SyncServiceWorker;
import ui.util.SearchSettingsSharedPreferencesRepository;

import javax.inject.Provider;

import util.ExploreWeatherHelperImpl;
import util.SeenNewFeaturesRepository;

public final class ExploreAccountServiceFactory implements Factory<ExploreAccountService> {
    /**
     * Argument 15; despite the name, it yields the cloud-storage repository for account data.
     */
    public final Provider<AccountDataCloudStorageRepository> mapDataProvider;
    /**
     * Argument 47; holds the LegacyAuthPreference provider.
     */
    public final Provider<LegacyAuthPreference> cacheProvider;
    /**
     * Argument 20; resolves to the SharedPreferencesClearer.
     */
    public final Provider<SharedPreferencesClearer> webSyncProvider;
    /**
     * Argument 53, the next-to-last value passed on; the type is written fully qualified although
     * util.ExploreWeatherHelperImpl is also imported.
     */
    public final Provider<util.ExploreWeatherHelperImpl> exploreWeatherHelperProvider;
    /**
     * Argument 24, passed just before the TalbeRenDao.
     */
    public final Provider<ActiveLineDataSource> activeLineDataSourceProvider;
    /**
     * Argument 38; yields MapDirectoryPreferences, again written fully qualified.
     */
    public final Provider<app.map2.MapDirectoryPreferences> routeProvider;
    /**
     * Argument 50, the Android Context.
     */
    public final Provider<Context> contextProvider;
    /**
     * Argument 29; the injectors in this package also set this same DeviceSyncService type
     * directly on fragments.
     */
    public final Provider<DeviceSyncService> deviceSyncServiceProvider;
    /**
     * Argument 17, between AppPreferences and SyncPreferences.
     */
    public final Provider<FeedbackTriggersRepository> feedbackTriggersRepositoryProvider;
    /**
     * Argument 48.
     */
    public final Provider<SeenNewFeaturesRepository> seenNewFeaturesRepositoryProvider;
    /**
     * Argument 22; although named a factory, the field is a Provider of LibraryWebSyncWorker's
     * nested scheduler.
     */
    public final Provider<LibraryWebSyncWorker.LibrarySyncScheduler> libraryWebSyncWorkerFactory;
    /**
     * Argument 12; resolves to the GeolocationManager.
     */
    public final Provider<GeolocationManager> locationProvider;
    /**
     * Argument 44.
     */
    public final Provider<DataConsentStore> dataConsentStoreProvider;
    /**
     * Argument 9; yields ExploreRegionService's nested ServiceFactory, a different type from the
     * ExploreAccountService2 factory at argument 10.
     */
    public final Provider<ExploreRegionService.ServiceFactory> authProvider;
    /**
     * Argument 49; resolves to AddToDevicePromptPreference.
     */
    public final Provider<AddToDevicePromptPreference> pinProvider;
    /**
     * Argument 45.
     */
    public final Provider<SearchSettingsSharedPreferencesRepository> searchSettingsRepositoryProvider;
    /**
     * Argument 36; resolves to SyncCollectionListDigest.
     */
    public final Provider<SyncCollectionListDigest> preloadProvider;
    /**
     * Argument 37; gives the TrackingLogPreferences, written fully qualified here.
     */
    public final Provider<app.settings3.TrackingLogPreferences> offlineMapProvider;
    /**
     * Argument 18; gives SyncPreferences, the same type DeviceInfoInjector stores as
     * backgroundLocationPrefs.
     */
    public final Provider<SyncPreferences> capabilitiesProvider;
    /**
     * Argument 30; a Provider of WebV1SyncServiceWorker's nested WorkScheduler.
     */
    public final Provider<WebV1SyncServiceWorker.WorkScheduler> webV1SyncServiceWorkerFactory;
    /**
     * Argument 46.
     */
    public final Provider<MapSettingsRepository> mapSettingsRepositoryProvider;
    /**
     * Argument 21; resolves to CustomerDaos.
     */
    public final Provider<CustomerDaos> mediaProvider;
    /**
     * Argument 23; provider of InreachWebSyncWorker's nested scheduler, passed right after the
     * library scheduler.
     */
    public final Provider<InreachWebSyncWorker.InreachWebSyncScheduler> inreachWebSyncWorkerFactory;
    /**
     * Argument 1, the first value passed on; it yields the DeviceManager.
     */
    public final Provider<DeviceManager> appConfigProvider;
    /**
     * Argument 32.
     */
    public final Provider<SoftwareUpdateNotesDao> softwareUpdateNotesDaoProvider;
    /**
     * Argument 13.
     */
    public final Provider<CollectionFilterRepository> collectionFilterRepositoryProvider;
    /**
     * Argument 51; resolves to the IntentCallback.
     */
    public final Provider<IntentCallback> snapshotProvider;
    /**
     * Argument 16; resolves to AppPreferences.
     */
    public final Provider<AppPreferences> deviceLinkProvider;
    /**
     * Argument 27; resolves to WeatherDatabaseHolder.
     */
    public final Provider<WeatherDatabaseHolder> messageProvider;
    /**
     * Argument 19; resolves to UserPromptPreferences.
     */
    public final Provider<UserPromptPreferences> deviceRepositoryProvider;
    /**
     * Argument 28; resolves to MessageLocationPreferences.
     */
    public final Provider<MessageLocationPreferences> timerProvider;
    /**
     * Argument 10; yields ExploreAccountService2's nested ServiceFactory.
     */
    public final Provider<ExploreAccountService2.ServiceFactory> syncCallbackProvider;
    /**
     * Argument 40; resolves to DeviceUnitUuidStore.
     */
    public final Provider<DeviceUnitUuidStore> sharingProvider;
    /**
     * Argument 33; resolves to FirmwareUpdatesRepository.
     */
    public final Provider<FirmwareUpdatesRepository> pairingDatabaseProvider;
    /**
     * Argument 42; resolves to TransactionValueStore.
     */
    public final Provider<TransactionValueStore> searchProvider;
    /**
     * Argument 54, the last value passed to createInstance.
     */
    public final Provider<MessengerIntegrationService> messengerIntegrationServiceProvider;
    /**
     * Argument 8; resolves to ClientCredentials.
     */
    public final Provider<ClientCredentials> networkProvider;
    /**
     * Argument 31.
     */
    public final Provider<CalmeLinHistoryDao> calmeLinHistoryDaoProvider;

    /**
     * Argument 26; resolves to MessagesDatabaseAccess.
     */
    public final Provider<MessagesDatabaseAccess> trackingProvider;
    /**
     * Argument 43; resolves to ImeiHistoryStore.
     */
    public final Provider<ImeiHistoryStore> syncStateProvider;
    /**
     * deviceProvider supplies TalbeRenDao (argument 25).
     */
    public final Provider<TalbeRenDao> deviceProvider;
    /**
     * Argument 34.
     */
    public final Provider<ConnectCapabilitiesDao> connectCapabilitiesDaoProvider;
    /**
     * Argument 39; provider of ImportMapsWorker's nested scheduler.
     */
    public final Provider<ImportMapsWorker.ImportMapsScheduler> importMapsWorkerFactory;
    /**
     * Argument 14; resolves to DeveloperSettingsStore.
     */
    public final Provider<DeveloperSettingsStore> notificationProvider;
    /**
     * Argument 35; resolves to TrackingRepository.
     */
    public final Provider<TrackingRepository> appStateProvider;
    /**
     * Argument 52, written fully qualified here even though the same type is imported.
     */
    public final Provider<com.synenex.map_snapshots_database.MapSnapshotCollectionDao> mapSnapshotCollectionDaoProvider;
    /**
     * Argument 11; resolves to LineDataStore.
     */
    public final Provider<LineDataStore> preferencesProvider;
    /**
     * Argument 41; resolves to CollectionIdSource.
     */
    public final Provider<CollectionIdSource> weatherProvider;
    /**
     * Argument 2.
     */
    public final Provider<SyncLockService> syncLockServiceProvider;
    /**
     * Argument 6; provider of AccountManager's nested access-token retriever.
     */
    public final Provider<AccountManager.ExploreAccessTokenRetriever> exploreAccessTokenRetrieverProvider;
    /**
     * Argument 3; resolves to CollectionDao.
     */
    public final Provider<CollectionDao> settingsProvider;
    /**
     * Argument 7.
     */
    public final Provider<HttpChainTransformers> httpChainTransformersProvider;
    /**
     * Argument 4.
     */
    public final Provider<CollectionDatabase> collectionDatabaseProvider;
    /**
     * Argument 5.
     */
    public final Provider<RegisteredDeviceDao> registeredDeviceDaoProvider;

    /**
     * Copies each argument into its field with no null check. The assignments follow argument
     * order, but the field declarations above are in a different order, so look up a field by the
     * position noted on it. Adding a dependency means changing this constructor, create, get and
     * createInstance at the same position.
     */
    public ExploreAccountServiceFactory(Provider<DeviceManager> provider, Provider<SyncLockService> provider2, Provider<CollectionDao> provider3, Provider<CollectionDatabase> provider4, Provider<RegisteredDeviceDao> provider5, Provider<AccountManager.ExploreAccessTokenRetriever> provider6, Provider<HttpChainTransformers> provider7, Provider<ClientCredentials> provider8, Provider<ExploreRegionService.ServiceFactory> provider9, Provider<ExploreAccountService2.ServiceFactory> provider10, Provider<LineDataStore> provider11, Provider<GeolocationManager> provider12, Provider<CollectionFilterRepository> provider13, Provider<DeveloperSettingsStore> provider14, Provider<AccountDataCloudStorageRepository> provider15, Provider<AppPreferences> provider16, Provider<FeedbackTriggersRepository> provider17, Provider<SyncPreferences> provider18, Provider<UserPromptPreferences> provider19, Provider<SharedPreferencesClearer> provider20, Provider<CustomerDaos> provider21, Provider<LibraryWebSyncWorker.LibrarySyncScheduler> provider22, Provider<InreachWebSyncWorker.InreachWebSyncScheduler> provider23, Provider<ActiveLineDataSource> provider24, Provider<TalbeRenDao> provider25, Provider<MessagesDatabaseAccess> provider26, Provider<WeatherDatabaseHolder> provider27, Provider<MessageLocationPreferences> provider28, Provider<DeviceSyncService> provider29, Provider<WebV1SyncServiceWorker.WorkScheduler> provider30, Provider<CalmeLinHistoryDao> provider31, Provider<SoftwareUpdateNotesDao> provider32, Provider<FirmwareUpdatesRepository> provider33, Provider<ConnectCapabilitiesDao> provider34, Provider<TrackingRepository> provider35, Provider<SyncCollectionListDigest> provider36, Provider<TrackingLogPreferences> provider37, Provider<MapDirectoryPreferences> provider38, Provider<ImportMapsWorker.ImportMapsScheduler> provider39, Provider<DeviceUnitUuidStore> provider40, Provider<CollectionIdSource> provider41, Provider<TransactionValueStore> provider42, Provider<ImeiHistoryStore> provider43, Provider<DataConsentStore> provider44, Provider<SearchSettingsSharedPreferencesRepository> provider45, Provider<MapSettingsRepository> provider46, Provider<LegacyAuthPreference> provider47, Provider<SeenNewFeaturesRepository> provider48, Provider<AddToDevicePromptPreference> provider49, Provider<Context> provider50, Provider<IntentCallback> provider51, Provider<MapSnapshotCollectionDao> provider52, Provider<ExploreWeatherHelperImpl> provider53, Provider<MessengerIntegrationService> provider54) {
        this.appConfigProvider = provider;
        this.syncLockServiceProvider = provider2;
        this.settingsProvider = provider3;
        this.collectionDatabaseProvider = provider4;
        this.registeredDeviceDaoProvider = provider5;
        this.exploreAccessTokenRetrieverProvider = provider6;
        this.httpChainTransformersProvider = provider7;
        this.networkProvider = provider8;
        this.authProvider = provider9;
        this.syncCallbackProvider = provider10;
        this.preferencesProvider = provider11;
        this.locationProvider = provider12;
        this.collectionFilterRepositoryProvider = provider13;
        this.notificationProvider = provider14;
        this.mapDataProvider = provider15;
        this.deviceLinkProvider = provider16;
        this.feedbackTriggersRepositoryProvider = provider17;
        this.capabilitiesProvider = provider18;
        this.deviceRepositoryProvider = provider19;
        this.webSyncProvider = provider20;
        this.mediaProvider = provider21;
        this.libraryWebSyncWorkerFactory = provider22;
        this.inreachWebSyncWorkerFactory = provider23;
        this.activeLineDataSourceProvider = provider24;
        this.deviceProvider = provider25;
        this.trackingProvider = provider26;
        this.messageProvider = provider27;
        this.timerProvider = provider28;
        this.deviceSyncServiceProvider = provider29;
        this.webV1SyncServiceWorkerFactory = provider30;
        this.calmeLinHistoryDaoProvider = provider31;
        this.softwareUpdateNotesDaoProvider = provider32;
        this.pairingDatabaseProvider = provider33;
        this.connectCapabilitiesDaoProvider = provider34;
        this.appStateProvider = provider35;
        this.preloadProvider = provider36;
        this.offlineMapProvider = provider37;
        this.routeProvider = provider38;
        this.importMapsWorkerFactory = provider39;
        this.sharingProvider = provider40;
        this.weatherProvider = provider41;
        this.searchProvider = provider42;
        this.syncStateProvider = provider43;
        this.dataConsentStoreProvider = provider44;
        this.searchSettingsRepositoryProvider = provider45;
        this.mapSettingsRepositoryProvider = provider46;
        this.cacheProvider = provider47;
        this.seenNewFeaturesRepositoryProvider = provider48;
        this.pinProvider = provider49;
        this.contextProvider = provider50;
        this.snapshotProvider = provider51;
        this.mapSnapshotCollectionDaoProvider = provider52;
        this.exploreWeatherHelperProvider = provider53;
        this.messengerIntegrationServiceProvider = provider54;
    }

    @Override
    public ExploreAccountService get() {
        // Resolves all fifty-four providers on every call, left to right in argument order, then
        // builds a new service. Nothing is cached here, so two calls give two distinct
        // ExploreAccountService objects, though the dependencies inside may be shared, depending
        // on how each provider is bound. If any provider throws, the exception propagates and no
        // service is built.
        return createInstance(this.appConfigProvider.get(), this.syncLockServiceProvider.get(), this.settingsProvider.get(), this.collectionDatabaseProvider.get(), this.registeredDeviceDaoProvider.get(), this.exploreAccessTokenRetrieverProvider.get(), this.httpChainTransformersProvider.get(), this.networkProvider.get(), this.authProvider.get(), this.syncCallbackProvider.get(), this.preferencesProvider.get(), this.locationProvider.get(), this.collectionFilterRepositoryProvider.get(), this.notificationProvider.get(), this.mapDataProvider.get(), this.deviceLinkProvider.get(), this.feedbackTriggersRepositoryProvider.get(), this.capabilitiesProvider.get(), this.deviceRepositoryProvider.get(), this.webSyncProvider.get(), this.mediaProvider.get(), this.libraryWebSyncWorkerFactory.get(), this.inreachWebSyncWorkerFactory.get(), this.activeLineDataSourceProvider.get(), this.deviceProvider.get(), this.trackingProvider.get(), this.messageProvider.get(), this.timerProvider.get(), this.deviceSyncServiceProvider.get(), this.webV1SyncServiceWorkerFactory.get(), this.calmeLinHistoryDaoProvider.get(), this.softwareUpdateNotesDaoProvider.get(), this.pairingDatabaseProvider.get(), this.connectCapabilitiesDaoProvider.get(), this.appStateProvider.get(), this.preloadProvider.get(), this.offlineMapProvider.get(), this.routeProvider.get(), this.importMapsWorkerFactory.get(), this.sharingProvider.get(), this.weatherProvider.get(), this.searchProvider.get(), this.syncStateProvider.get(), this.dataConsentStoreProvider.get(), this.searchSettingsRepositoryProvider.get(), this.mapSettingsRepositoryProvider.get(), this.cacheProvider.get(), this.seenNewFeaturesRepositoryProvider.get(), this.pinProvider.get(), this.contextProvider.get(), this.snapshotProvider.get(), this.mapSnapshotCollectionDaoProvider.get(), this.exploreWeatherHelperProvider.get(), this.messengerIntegrationServiceProvider.get());
    }

    /**
     * Static entry point equivalent to the constructor. It takes the same fifty-four providers in
     * the same order and resolves none of them, so creating the factory does no dependency work;
     * that waits until get().
     */
    public static ExploreAccountServiceFactory create(Provider<DeviceManager> provider, Provider<SyncLockService> provider2, Provider<CollectionDao> provider3, Provider<CollectionDatabase> provider4, Provider<RegisteredDeviceDao> provider5, Provider<AccountManager.ExploreAccessTokenRetriever> provider6, Provider<HttpChainTransformers> provider7, Provider<ClientCredentials> provider8, Provider<ExploreRegionService.ServiceFactory> provider9, Provider<ExploreAccountService2.ServiceFactory> provider10, Provider<LineDataStore> provider11, Provider<GeolocationManager> provider12, Provider<CollectionFilterRepository> provider13, Provider<DeveloperSettingsStore> provider14, Provider<AccountDataCloudStorageRepository> provider15, Provider<AppPreferences> provider16, Provider<FeedbackTriggersRepository> provider17, Provider<SyncPreferences> provider18, Provider<UserPromptPreferences> provider19, Provider<SharedPreferencesClearer> provider20, Provider<CustomerDaos> provider21, Provider<LibraryWebSyncWorker.LibrarySyncScheduler> provider22, Provider<InreachWebSyncWorker.InreachWebSyncScheduler> provider23, Provider<ActiveLineDataSource> provider24, Provider<TalbeRenDao> provider25, Provider<MessagesDatabaseAccess> provider26, Provider<WeatherDatabaseHolder> provider27, Provider<MessageLocationPreferences> provider28, Provider<DeviceSyncService> provider29, Provider<WebV1SyncServiceWorker.WorkScheduler> provider30, Provider<CalmeLinHistoryDao> provider31, Provider<SoftwareUpdateNotesDao> provider32, Provider<FirmwareUpdatesRepository> provider33, Provider<ConnectCapabilitiesDao> provider34, Provider<TrackingRepository> provider35, Provider<SyncCollectionListDigest> provider36, Provider<TrackingLogPreferences> provider37, Provider<MapDirectoryPreferences> provider38, Provider<ImportMapsWorker.ImportMapsScheduler> provider39, Provider<DeviceUnitUuidStore> provider40, Provider<CollectionIdSource> provider41, Provider<TransactionValueStore> provider42, Provider<ImeiHistoryStore> provider43, Provider<DataConsentStore> provider44, Provider<SearchSettingsSharedPreferencesRepository> provider45, Provider<MapSettingsRepository> provider46, Provider<LegacyAuthPreference> provider47, Provider<SeenNewFeaturesRepository> provider48, Provider<AddToDevicePromptPreference> provider49, Provider<Context> provider50, Provider<IntentCallback> provider51, Provider<MapSnapshotCollectionDao> provider52, Provider<ExploreWeatherHelperImpl> provider53, Provider<MessengerIntegrationService> provider54) {
        return new ExploreAccountServiceFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11, provider12, provider13, provider14, provider15, provider16, provider17, provider18, provider19, provider20, provider21, provider22, provider23, provider24, provider25, provider26, provider27, provider28, provider29, provider30, provider31, provider32, provider33, provider34, provider35, provider36, provider37, provider38, provider39, provider40, provider41, provider42, provider43, provider44, provider45, provider46, provider47, provider48, provider49, provider50, provider51, provider52, provider53, provider54);
    }

    /**
     * Builds the service directly from already-resolved values, so a caller holding ready objects
     * can skip providers entirely; every call returns a new ExploreAccountService.
     */
    public static ExploreAccountService createInstance(DeviceManager deviceManager, SyncLockService syncLockService, CollectionDao collectionDao, CollectionDatabase collectionDatabase, RegisteredDeviceDao registeredDeviceDao, AccountManager.ExploreAccessTokenRetriever exploreAccessTokenRetriever, HttpChainTransformers httpChainTransformers, ClientCredentials clientCredentials, ExploreRegionService.ServiceFactory serviceFactory, ExploreAccountService2.ServiceFactory serviceFactory2, LineDataStore lineDataStore, GeolocationManager geolocationManager, CollectionFilterRepository collectionFilterRepository, DeveloperSettingsStore developerSettingsStore, AccountDataCloudStorageRepository accountDataCloudStorageRepository, AppPreferences appPreferences, FeedbackTriggersRepository feedbackTriggersRepository, SyncPreferences syncPreferences, UserPromptPreferences userPromptPreferences, SharedPreferencesClearer sharedPreferencesClearer, CustomerDaos customerDaos, LibraryWebSyncWorker.LibrarySyncScheduler librarySyncScheduler, InreachWebSyncWorker.InreachWebSyncScheduler inreachWebSyncScheduler, ActiveLineDataSource activeLineDataSource, TalbeRenDao talbeRenDao, MessagesDatabaseAccess messagesDatabaseAccess, WeatherDatabaseHolder weatherDatabaseHolder, MessageLocationPreferences messageLocationPreferences, DeviceSyncService deviceSyncService, WebV1SyncServiceWorker.WorkScheduler workScheduler, CalmeLinHistoryDao calmeLinHistoryDao, SoftwareUpdateNotesDao softwareUpdateNotesDao, FirmwareUpdatesRepository firmwareUpdatesRepository, ConnectCapabilitiesDao connectCapabilitiesDao, TrackingRepository trackingRepository, SyncCollectionListDigest syncCollectionListDigest, TrackingLogPreferences trackingLogPreferences, MapDirectoryPreferences mapDirectoryPreferences, ImportMapsWorker.ImportMapsScheduler importMapsScheduler, DeviceUnitUuidStore deviceUnitUuidStore, CollectionIdSource collectionIdSource, TransactionValueStore transactionValueStore, ImeiHistoryStore imeiHistoryStore, DataConsentStore dataConsentStore, SearchSettingsSharedPreferencesRepository searchSettingsSharedPreferencesRepository, MapSettingsRepository mapSettingsRepository, LegacyAuthPreference legacyAuthPreference, SeenNewFeaturesRepository seenNewFeaturesRepository, AddToDevicePromptPreference addToDevicePromptPreference, Context context, IntentCallback intentCallback, com.synenex.map_snapshots_database.MapSnapshotCollectionDao mapSnapshotCollectionDao, util.ExploreWeatherHelperImpl exploreWeatherHelperImpl, MessengerIntegrationService messengerIntegrationService) {
        // The parameter order here is the contract with ExploreAccountService's constructor; since
        // values are passed by position, any reorder on either side must be mirrored here.
        return new ExploreAccountService(deviceManager, syncLockService, collectionDao, collectionDatabase, registeredDeviceDao, exploreAccessTokenRetriever, httpChainTransformers, clientCredentials, serviceFactory, serviceFactory2, lineDataStore, geolocationManager, collectionFilterRepository, developerSettingsStore, accountDataCloudStorageRepository, appPreferences, feedbackTriggersRepository, syncPreferences, userPromptPreferences, sharedPreferencesClearer, customerDaos, librarySyncScheduler, inreachWebSyncScheduler, activeLineDataSource, talbeRenDao, messagesDatabaseAccess, weatherDatabaseHolder, messageLocationPreferences, deviceSyncService, workScheduler, calmeLinHistoryDao, softwareUpdateNotesDao, firmwareUpdatesRepository, connectCapabilitiesDao, trackingRepository, syncCollectionListDigest, trackingLogPreferences, mapDirectoryPreferences, importMapsScheduler, deviceUnitUuidStore, collectionIdSource, transactionValueStore, imeiHistoryStore, dataConsentStore, searchSettingsSharedPreferencesRepository, mapSettingsRepository, legacyAuthPreference, seenNewFeaturesRepository, addToDevicePromptPreference, context, intentCallback, mapSnapshotCollectionDao, exploreWeatherHelperImpl, messengerIntegrationService);
    }
}
