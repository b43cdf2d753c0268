package ui.devices

import account.ExploreAccountService2
import account.ExploreDevice
import account.service.ClientCredentials
import android.content.Context
import app.asset.TrackingRepository
import app.device4.CustomerDaos
import app.device4.ExploreDeviceEntity
import app.device4.RegisteredDeviceEntity
import app.devicefeatures.toParcelableUnitId
import app.di.providers.MessageLocationPreferences
import app.di.providers.SharedPreferencesClearer
import app.library.entity.CollectionDao
import app.library.entity.CollectionIdSource
import app.library.entity.TransactionValueStore
import app.map2.MapDirectoryPreferences
import app.settings.DeveloperSettingsStore
import app.settings.MapShareInfoModel
import app.settings2.AppPreferences
import app.settings3.AddToDevicePromptPreference
import app.settings3.DataConsentStore
import app.settings3.DeviceUnitUuidStore
import app.settings3.LegacyAuthPreference
import app.settings3.SyncCollectionListDigest
import app.settings3.SyncPreferences
import app.settings3.TrackingLogPreferences
import app.settings3.UserPromptPreferences
import app.sync4.ImeiHistoryStore
import app.talberen.TalbeRenDao
import cloudstorage.AccountDataCloudStorageRepository
import com.garmin.account.AccountManager
import com.garmin.account.database.PairingOwner
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.account.network.HttpChainTransformers
import com.garmin.account.network.httpclient.models.DeviceCategory
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.device.pairing.database.CalmeLinHistoryDao
import com.garmin.device.pairing.database.ConnectCapabilitiesDao
import com.garmin.device.pairing.database.FirmwareUpdatesRepository
import com.garmin.device.pairing.database.SoftwareUpdateNotesDao
import com.garmin.explore.library.database.CollectionDatabase
import com.garmin.explore.sync.library.SyncLockService
import com.garmin.explore.sync.library.device.ActiveLineDataSource
import com.garmin.explore.sync.library.device.DeviceSyncService
import com.synenex.map_snapshots_database.MapSnapshotCollectionDao
import database3.MessagesDatabaseAccess
import device.model.DeviceManager
import device.pairing.IntentCallback
import devices.explore.list.PairingStrategyResolver
import devices.messages.MessengerIntegrationService
import device.unit.UnitId
import entitymapper.toRegisteredDeviceEntity
import httpclient.HttpClientResponse
import io.reactivex.Completable
import io.reactivex.Observable
import kotlinx.coroutines.rx2.rxCompletable
import mapper.DeviceMapper
import optional.MaybeValue
import explore.sync2.ExploreRegionService
import geolocation.GeolocationManager
import linedata.LineDataStore
import map.lordevia.ImportMapsWorker
import sync.InreachWebSyncWorker
import sync.LibraryWebSyncWorker
import ui.devices.pairing.DeviceFamily
import ui.devices.pairing.SupportedDevice
import ui.feedback.FeedbackTriggersRepository
import ui.map.MapSettingsRepository
import ui.map.mapsettings.collectionfilters.CollectionFilterRepository
import ui.messages.WebV1SyncServiceWorker
import ui.util.SearchSettingsSharedPreferencesRepository
import util.ExploreWeatherHelperImpl
import util.SeenNewFeaturesRepository
import weather.WeatherDatabaseHolder
import java.util.UUID

/**
 * The signed-in Explore account as the screens see it: account sync, sign-out, and the supported
 * device for a set of part numbers. The work is done by the stores, DAOs and workers handed in.
 */
class ExploreAccountService(
    private val deviceManager: DeviceManager,
    private val syncLockService: SyncLockService,
    private val collectionDao: CollectionDao,
    private val collectionDatabase: CollectionDatabase,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val httpChainTransformers: HttpChainTransformers,
    private val clientCredentials: ClientCredentials,
    private val serviceFactory: ExploreRegionService.ServiceFactory,
    private val serviceFactory2: ExploreAccountService2.ServiceFactory,
    private val lineDataStore: LineDataStore,
    private val geolocationManager: GeolocationManager,
    private val collectionFilterRepository: CollectionFilterRepository,
    private val developerSettingsStore: DeveloperSettingsStore,
    private val accountDataCloudStorageRepository: AccountDataCloudStorageRepository,
    private val appPreferences: AppPreferences,
    private val feedbackTriggersRepository: FeedbackTriggersRepository,
    private val syncPreferences: SyncPreferences,
    private val userPromptPreferences: UserPromptPreferences,
    private val sharedPreferencesClearer: SharedPreferencesClearer,
    private val customerDaos: CustomerDaos,
    private val librarySyncScheduler: LibraryWebSyncWorker.LibrarySyncScheduler,
    private val inreachWebSyncScheduler: InreachWebSyncWorker.InreachWebSyncScheduler,
    private val activeLineDataSource: ActiveLineDataSource,
    private val talbeRenDao: TalbeRenDao,
    private val messagesDatabaseAccess: MessagesDatabaseAccess,
    private val weatherDatabaseHolder: WeatherDatabaseHolder,
    private val messageLocationPreferences: MessageLocationPreferences,
    private val deviceSyncService: DeviceSyncService,
    private val workScheduler: WebV1SyncServiceWorker.WorkScheduler,
    private val calmeLinHistoryDao: CalmeLinHistoryDao,
    private val softwareUpdateNotesDao: SoftwareUpdateNotesDao,
    private val firmwareUpdatesRepository: FirmwareUpdatesRepository,
    private val connectCapabilitiesDao: ConnectCapabilitiesDao,
    private val trackingRepository: TrackingRepository,
    private val syncCollectionListDigest: SyncCollectionListDigest,
    private val trackingLogPreferences: TrackingLogPreferences,
    private val mapDirectoryPreferences: MapDirectoryPreferences,
    private val importMapsScheduler: ImportMapsWorker.ImportMapsScheduler,
    private val deviceUnitUuidStore: DeviceUnitUuidStore,
    private val collectionIdSource: CollectionIdSource,
    private val transactionValueStore: TransactionValueStore,
    private val imeiHistoryStore: ImeiHistoryStore,
    private val dataConsentStore: DataConsentStore,
    private val searchSettingsSharedPreferencesRepository: SearchSettingsSharedPreferencesRepository,
    private val mapSettingsRepository: MapSettingsRepository,
    private val legacyAuthPreference: LegacyAuthPreference,
    private val seenNewFeaturesRepository: SeenNewFeaturesRepository,
    private val addToDevicePromptPreference: AddToDevicePromptPreference,
    private val context: Context,
    private val intentCallback: IntentCallback,
    private val mapSnapshotCollectionDao: com.synenex.map_snapshots_database.MapSnapshotCollectionDao,
    private val exploreWeatherHelperImpl: util.ExploreWeatherHelperImpl,
    private val messengerIntegrationService: MessengerIntegrationService
) {

    /** Starts the account's web syncs: library, inReach messages and the v1 web sync. */
    private fun enqueueAccountSync() {
        librarySyncScheduler.enqueue()
        inreachWebSyncScheduler.enqueue()
        workScheduler.enqueueWork()
    }

    /** Fetches the account data again by restarting the account's web syncs. */
    fun refreshAccount(): io.reactivex.Completable = io.reactivex.Completable.fromAction { enqueueAccountSync() }

    /** A full sync first stops the running syncs, so they start again from the beginning. */
    suspend fun syncAccount(context: Context, isFullSync: Boolean) {
        if (isFullSync) {
            librarySyncScheduler.stop()
            inreachWebSyncScheduler.cancel()
        }
        enqueueAccountSync()
    }

    /**
     * Clears the account's data on this phone: tokens, registered devices and preferences. With
     * shouldStopSync the running web syncs are stopped first.
     */
    fun signOut(shouldStopSync: Boolean): io.reactivex.Completable = io.reactivex.Completable.fromAction {
        if (shouldStopSync) {
            librarySyncScheduler.stop()
            inreachWebSyncScheduler.cancel()
        }
        exploreAccessTokenRetriever.clearAllAccessTokens().blockingAwait()
        registeredDeviceDao.deleteDeviceInfos()
        sharedPreferencesClearer.clearPreferencesAsync().blockingAwait()
    }

    /** Signs out of the account and clears its data, stopping the syncs. */
    fun logout(): io.reactivex.Completable = signOut(shouldStopSync = true).andThen(io.reactivex.Completable.fromAction { AuthenticationHelper.signOut() })

    /** Turns the account's web sync on and starts it; with failOnUnsuccessful a failed start reaches the caller. */
    fun enableCloudSync(failOnUnsuccessful: Boolean) {
        developerSettingsStore.setWebSyncEnabled(true)
        try {
            enqueueAccountSync()
        } catch (e: Exception) {
            if (failOnUnsuccessful) throw e
        }
    }

    /** Turns the account's web sync off and stops the running syncs. */
    fun disableCloudSync() {
        developerSettingsStore.setWebSyncEnabled(false)
        librarySyncScheduler.stop()
        inreachWebSyncScheduler.cancel()
    }

    /**
     * The map share and live track state of the signed-in account, from its sync server. Without
     * an account or an answer the stream completes empty.
     */
    fun getWebMapShareInfo(): Observable<MapShareInfoModel> =
        exploreAccessTokenRetriever.observeUiModelList()
            .compose(httpChainTransformers.singleSyncInfoTransformer)
            .compose(httpChainTransformers.splitAndFetchAccountInfoSingle { service, _ ->
                service.getMapShareInfo(clientCredentials.clientId)
            })
            .filter { it.response?.successBody != null }
            .map { it.response!!.successBody!!.toMapShareInfoModel() }
            .toObservable()

    private fun account.WebMapShareInfo.toMapShareInfoModel() = MapShareInfoModel(
        isMapShareConsented = isMapShareConsented,
        isMapShareEnabled = isMapShareEnabled,
        mapShareUrl = mapShareUrl,
        wasLiveTrackReleased = wasLiveTrackReleased,
        isLiveTrackEnabled = isLiveTrackEnabled,
        isLiveTrackConsented = isLiveTrackConsented,
        liveTrackUrl = liveTrackUrl
    )

    /** The registered devices from the given sync server; a device expected to be new asks the server to refresh its cache. */
    fun getRegisteredDevices(
        service: ExploreAccountService2,
        clientId: String,
        expectingNewDevice: Boolean
    ): io.reactivex.Single<HttpClientResponse<List<ExploreDevice>>> = service.getRegisteredDevices(clientId, expectingNewDevice)

    /** Replaces the stored registered devices of the customer; devices that can't be stored are dropped. */
    fun saveRegisteredDevices(registeredDevices: List<ExploreDevice>, customerId: UUID) {
        registeredDeviceDao.replaceRegisteredDevicesForCustomer(
            registeredDevices.mapNotNull { it.toRegisteredDeviceEntity(customerId) },
            customerId
        )
    }

    /** Refreshes the access token when it is no longer valid. */
    fun refreshSession(): Completable = rxCompletable {
        exploreAccessTokenRetriever.getFreshAccessTokenIfInvalidSuspending()
    }

    /** The collection active on the unit, empty while it has none. */
    fun getActiveCollectionUuid(unitId: UnitId): Observable<MaybeValue<UUID>> =
        collectionDao.observeActiveCollection(unitId)
            .map { MaybeValue.ofNullable(it.orNull()?.collection) }
            .toObservable()

    /** The first stored device sharing a software part number with the given ones, as a supported device. */
    suspend fun findSupportedDevice(softwarePartNumbers: Set<String>): SupportedDevice? =
        registeredDeviceDao.getDeviceBySoftwarePartNumbersSuspendable(softwarePartNumbers)?.toSupportedDevice()

    /** The account's registered devices as list items, emitted once they are read from the database. */
    fun observeDevices(): io.reactivex.Observable<MaybeValue<List<DeviceListItemModel>>> =
        registeredDeviceDao.observeAllRegisteredDevices().toObservable()
            .map { devices -> MaybeValue.of(devices.map { it.toDeviceListItemModel() }) }

    /** The supported devices that the account's device list holds, by family, in the order the list gives them. */
    suspend fun fetchDeviceFamilies(): List<DeviceFamily> =
        registeredDeviceDao.fetchAllDeviceInfos()
            .distinctBy { it.productDisplayName }
            .groupBy { it.deviceFamily }
            .map { (name, devices) -> DeviceFamily(name, devices.map { it.toSupportedDevice() }) }

    /** The registered devices that have no inReach subscription of their own on the account (guest devices). */
    fun observeGuestDevices(): io.reactivex.Observable<List<RegisteredDeviceEntity>> =
        registeredDeviceDao.observeAllRegisteredDevices().toObservable()
            .map { devices -> devices.filter { it.inReachSubscriptionStatus != 1 } }

    /** The account's registered devices as list items. */
    suspend fun fetchDevices(): List<DeviceListItemModel>? =
        registeredDeviceDao.getAllRegisteredDevices().map { it.toDeviceListItemModel() }

    private fun RegisteredDeviceEntity.toDeviceListItemModel(): DeviceListItemModel {
        // A null owner list means Connect only, as for the supported devices.
        val owners = commaDelimitedPairingOwners?.split(ExploreDeviceEntity.delimiter)
            ?.mapNotNull { name -> PairingOwner.values().firstOrNull { it.name == name } }
            ?: listOf(PairingOwner.Connect)
        return DeviceListItemModel(
            unitId = unitId.toParcelableUnitId(),
            friendlyName = nickname ?: productName ?: "",
            serialNumber = serialNumber ?: "",
            imageUrl = imageLinkFromConnect ?: imageLink,
            isConnected = false,
            productSku = partNumber,
            supportsExplore = supportsExplore,
            deviceCategories = DeviceCategory.fromBitmask(deviceCategories),
            activeCollection = null,
            isBeta = isExploreExternalBetaDevice,
            softwarePartNumber = softwarePartNumber,
            deviceFamily = deviceFamily,
            pairingOwners = owners,
            pairingStrategy = PairingStrategyResolver.resolve(
                pairingFlow, owners, bluetoothLowEnergyDevice && bluetoothClassicDevice
            )
        )
    }

    private fun ExploreDeviceEntity.toSupportedDevice(): SupportedDevice {
        // A null owner list means Connect only, as for the registered devices.
        val owners = commaDelimitedPairingOwners?.split(ExploreDeviceEntity.delimiter)
            ?.mapNotNull { name -> PairingOwner.values().firstOrNull { it.name == name } }
            ?: listOf(PairingOwner.Connect)
        return SupportedDevice(
            productDisplayName = productDisplayName,
            imageUrl = imageUrl ?: "",
            // The product numbers within the part numbers ("006-B3446-00" gives "3446"): what the device search
            // matches against the product number that a device advertises.
            devicePartNumbers = commaDelimitedPartNumbers?.split(ExploreDeviceEntity.delimiter)
                ?.mapNotNull(DeviceMapper::toProductNumber).orEmpty(),
            pairingOwner = owners,
            bluetoothLowEnergyDevice = bluetoothLowEnergyDevice,
            bluetoothClassicDevice = bluetoothClassicDevice,
            pairingStrategy = PairingStrategyResolver.resolve(
                pairingFlow, owners, bluetoothLowEnergyDevice && bluetoothClassicDevice
            )
        )
    }
}
