/*
 * Merges eight reactive sources (device records, active collections per unit, sync states, device
 * features, GFDI capabilities, inReach capabilities, Bluetooth connection states and
 * messenger-delegated units) into one device list model. buildDeviceListItems turns each record
 * into a list item by resolving its unit id, name, address, image, connection and sync status,
 * inReach features and pairing strategy. It then splits the items into paired, registered and
 * suggested groups. doSyncWithDevice starts a sync only when the item reports a connection, the
 * sync lock is unlocked and the device manager finds the device by address.
 */
package ui.devices

import android.content.Context
import androidx.fragment.app.FragmentManager
import bluetooth5.ConnectionStateTracker
import app.db.inreach.DeviceCapabilityProvider
import app.db.inreach.ThreadRepository
import app.library.entity.ActiveCollectionEntity
import app.library.entity.CollectionDao
import app.library.entity.DeviceDao
import app.devicefeatures.DeviceFeaturesModel
import app.devicefeatures.toParcelableUnitId
import app.devicefeatures.toUnitId
import app.devices2.CombinedExploreDeviceDatabaseRecords
import app.devices2.DeviceListRepository
import app.devices2.DeviceSyncStateProvider
import app.devices2.GarminDevicesModel
import app.devices2.PowerOnReminderDialogFragment
import app.devices2.SyncAndConnectionStates
import device.model.DeviceManager
import app.device4.ExploreDeviceEntity
import device.pairing.GfdiSupportedCapabilityEntry
import com.garmin.account.database.PairingOwner
import com.garmin.account.network.httpclient.models.DeviceCategory
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.devicedefs.smart.Capabilities
import com.garmin.explore.devicedefs.smart.TrackingState
import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import com.garmin.explore.library.datastore.DeviceSyncResult
import com.garmin.explore.sync.library.SyncLockService
import com.garmin.explore.sync.library.SyncLockType
import devices.ExploreDeviceFeaturesDataSource
import devices.messages.MessengerIntegrationService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import devices.explore.list.PairingStrategyResolver
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers
import sync.SyncSchedulerAndroidService
import ui.devices.inreach.InreachFeatureItem
import ui.devices.inreach.InreachFeatureType
import device.unit.UnitId

class DeviceFragmentHelper internal constructor(
    private val iExploreDeviceManager: DeviceManager,
    private val syncLockService: SyncLockService,
    private val combinedExploreDeviceDatabaseRecordsManager: DeviceListRepository,
    private val syncAndConnectionStatesManager: DeviceSyncStateProvider,
    private val collectionListDao: CollectionDao,
    private val exploreDeviceFeaturesDataSource: ExploreDeviceFeaturesDataSource,
    private val gfdiSupportedCapabilityManager: GfdiSupportedCapabilityManager,
    private val dbCapabilityDao: ThreadRepository,
    private val deviceDao: DeviceDao,
    private val context: Context,
    private val bluetoothConnectionHelper: ConnectionStateTracker,
    private val messengerIntegrationService: MessengerIntegrationService,
    private val gcmCacheDevicesDao: GcmCacheDevicesDao,
) {

    /**
     * combineLatest emits nothing until each of the eight sources has emitted at least once. After
     * that, every emission from any source rebuilds the whole list from the latest value of each
     * source.
     */
    fun observeDeviceListState(): Observable<GarminDevicesModel> {
        val devicesObservable = combinedExploreDeviceDatabaseRecordsManager.observeDeviceInfos()
            .observeOn(Schedulers.io())

        // Device infos are observed a second time so that each new device list switches to a
        // collection query for those units, and switchMap drops the previous query.
        val activeCollectionsObservable = combinedExploreDeviceDatabaseRecordsManager.observeDeviceInfos()
            .switchMap { observeActiveCollections(it) }
            .observeOn(Schedulers.io())

        val syncStatesObservable = syncAndConnectionStatesManager.observeDeviceSyncState()
            .observeOn(Schedulers.io())

        val featuresObservable = exploreDeviceFeaturesDataSource.deviceState
            .observeOn(Schedulers.io())

        // Several capability entries for one unit are merged into a single set, so the per-unit
        // lookups in buildDeviceListItems see every capability.
        val supportedCapabilitiesObservable = gfdiSupportedCapabilityManager.observePairedDevicesCapabilities()
            .map { groupSharedDevices(it) }

        val inreachCapabilitiesObservable = dbCapabilityDao.observeThreads()
            .map { indexDbCapabilitiesByUnitId(it) }

        val connectionsObservable = bluetoothConnectionHelper.observeConnectionStates(context)
            .observeOn(Schedulers.io())

        val delegatedDevicesObservable = messengerIntegrationService.getDelegatedDevicesObservable()

        return Observable.combineLatest(
            devicesObservable,
            activeCollectionsObservable,
            syncStatesObservable,
            featuresObservable,
            supportedCapabilitiesObservable,
            inreachCapabilitiesObservable,
            connectionsObservable,
            delegatedDevicesObservable
        ) { devices,
            activeCollectionsByUnitId,
            syncAndConnectionStates,
            deviceFeaturesModel,
            sharedDeviceInfos,
            inreachCapabilities,
            connectionStates,
            delegatedDevices ->
            buildDeviceListItems(
                devices,
                activeCollectionsByUnitId,
                syncAndConnectionStates,
                deviceFeaturesModel,
                sharedDeviceInfos,
                inreachCapabilities,
                connectionStates,
                delegatedDevices
            )
        }
    }

    /**
     * Each record becomes one DeviceListEntry. Entries with a paired part go to pairedDevices and
     * the rest to registeredDevices. The unpaired entries that have connect records also go to
     * gcmDevices, so gcmDevices is always a subset of registeredDevices.
     */
    fun buildDeviceListItems(
        deviceRecords: List<CombinedExploreDeviceDatabaseRecords>,
        activeCollectionsByUnitId: Map<UnitId, ActiveCollectionEntity>,
        states: SyncAndConnectionStates,
        deviceFeaturesModel: DeviceFeaturesModel,
        supportedCapabilities: Map<UnitId, Set<GfdiSupportedCapability>>,
        dbCapabilities: Map<UnitId, DeviceCapabilityProvider>,
        bluetoothConnectionState: Map<String, ConnectionStatus>,
        devicesDelegatedToMessenger: Set<UnitId>
    ): GarminDevicesModel {
        // The paired record's unit id takes precedence over the registered one. All later lookups
        // by unitId use this resolved id.
        val deviceListEntries = deviceRecords.map { record ->
            val unitId = record.paired?.unitId ?: record.exploreRegistered.unitId

            // The name falls back from the registered nickname to the first connect record's
            // product name, then to the paired display name. The isNotEmpty check keeps first()
            // from throwing on an empty list, and a null name becomes "" in the model.
            val name = record.exploreRegistered.nickname
                ?: record.connect.takeIf { it.isNotEmpty() }?.first()?.productDisplayName
                ?: record.paired?.displayName

            // The paired BLE identifier is used first. Otherwise the MAC address comes from the
            // first connect record whose connectionType is 1, and null if no record matches.
            val address = record.paired?.bleIdentifier
                ?: record.connect.takeIf { it.isNotEmpty() }?.find {
                    it.connectionType == 1
                }?.macAddress

            // Empty registered URLs are skipped; the first connect record's URL is taken even when
            // empty.
            val imageUrl =
                record.exploreRegistered.imageLinkFromConnect?.takeIf { it.isNotEmpty() }
                    ?: record.exploreRegistered.imageLink?.takeIf { it.isNotEmpty() }
                    ?: (record.connect.map { it.imageURL }.firstOrNull())

            // With no history for this unit, both sync times become 0L and the result becomes
            // UNKNOWN further down.
            val deviceHistory = states.deviceSyncHistories.find { it.unitId == unitId }
            val lastSuccessfulSync = deviceHistory?.lastSuccessfulSync
            val lastFailedSync = deviceHistory?.lastFailedSync
            val syncResult = deviceHistory?.lastSyncResult

            // This is null when the provider has no connected unit set. Every use below treats
            // null as false.
            val isSyncedWithService = states.connectedDeviceUnitIds?.contains(unitId)

            val isPaired = record.paired != null
            val isConnected = record.connect.isNotEmpty()
            // BLE counts only with a connect record, a non-empty address and a CONNECTED entry for
            // that address. For example, a paired device with no connect records stays false even
            // if the tracker reports its address as connected.
            val isBleConnected = isConnected &&
                !address.isNullOrEmpty() &&
                bluetoothConnectionState[address] == ConnectionStatus.CONNECTED
            val capsString = record.exploreRegistered.deviceCategories
            val categories = DeviceCategory.fromBitmask(capsString)

            // Each recording's unit id is converted before comparing, so it matches the resolved
            // UnitId.
            val currentRecording = deviceFeaturesModel.currentRecording
                .find { it.deviceUnitId.toUnitId() == unitId }

            val capabilitiesForDevice = supportedCapabilities[unitId].orEmpty()
            val inreachFeatures = mutableListOf<InreachFeatureItem>()
            // Only units whose capability set contains INREACH get inReach features. Every other
            // device keeps an empty list.
            if (GfdiSupportedCapability.INREACH in capabilitiesForDevice) {
                // This flag comes only from the sync service's connected units and ignores the BLE
                // state computed above.
                val connected = isSyncedWithService ?: false
                val deviceCapabilities = dbCapabilities[unitId]?.inReachCapabilities.orEmpty()
                val isDelegated = unitId in devicesDelegatedToMessenger
                inreachFeatures += buildInreachFeatures(
                    deviceUnitId = unitId,
                    isConnected = connected,
                    deviceFeaturesModel = deviceFeaturesModel,
                    inReachCapabilities = deviceCapabilities,
                    isDelegatedToMessenger = isDelegated,
                )
            }

            val hasWiFi = GfdiSupportedCapability.WIFI_SETUP in supportedCapabilities[unitId].orEmpty()

            // Both the BLE flag and the classic Bluetooth flag must be set.
            val isDualConnectionDevice = record.exploreRegistered.bluetoothLowEnergyDevice &&
                record.exploreRegistered.bluetoothClassicDevice

            // Stored owner names are split on the entity delimiter, and names that match no
            // PairingOwner are dropped, so a string holding only unknown names yields an empty
            // list. Only a null string falls back to [Connect].
            val lockedAuthFactorPromptClass = record.exploreRegistered.commaDelimitedPairingOwners
                ?.split(ExploreDeviceEntity.delimiter)
                ?.mapNotNull { intString ->
                    PairingOwner.values().find { it.name == intString }
                }
                ?: listOf(
                    PairingOwner.Connect
                )
            val pairingStrategy = PairingStrategyResolver.resolve(
                record.exploreRegistered.pairingFlow,
                lockedAuthFactorPromptClass,
                isDualConnectionDevice
            )
            // isConnected is true when either the sync service lists the unit or the BLE check
            // passed.
            val deviceConstructor = DeviceListItemModel(
                unitId = unitId.toParcelableUnitId(),
                friendlyName = name ?: "",
                address = address ?: "",
                serialNumber = record.exploreRegistered.serialNumber ?: "",
                imageUrl = imageUrl,
                isConnected = (isSyncedWithService ?: false) || isBleConnected,
                syncStatus = when {
                    // The unlocked check comes first, so every device shows AVAILABLE while
                    // unlocked, whatever unit id the lock state carries.
                    states.syncLockState.lockType == SyncLockType.UNLOCKED -> DeviceListItemModel.SyncStatus.AVAILABLE
                    // While locked, only the unit holding the lock shows SYNCING and every other
                    // unit shows UNAVAILABLE.
                    states.syncLockState.unitId == unitId -> DeviceListItemModel.SyncStatus.SYNCING
                    else -> DeviceListItemModel.SyncStatus.UNAVAILABLE
                },
                lastFailedSyncTime = lastFailedSync?.time ?: 0L,
                lastSuccessfulSyncTime = lastSuccessfulSync?.time ?: 0L,
                productSku = record.exploreRegistered.partNumber,
                isGcmPaired = isConnected,
                supportsExplore = record.exploreRegistered.supportsExplore,
                lastSyncResult = syncResult ?: DeviceSyncResult.UNKNOWN,
                deviceCategories = categories,
                activeCollection = activeCollectionsByUnitId.get(unitId)?.collection,
                isBeta = record.exploreRegistered.isExploreExternalBetaDevice,
                supportsWiFiSetup = hasWiFi,
                softwarePartNumber = record.exploreRegistered.softwarePartNumber,
                deviceShortPartNumbers = record.exploreRegistered.commaDelimitedSoftwarePartNumbers
                    ?.split(ExploreDeviceEntity.delimiter).orEmpty(),
                currentActivity = currentRecording,
                inreachFeatures = inreachFeatures,
                deviceFamily = record.exploreRegistered.deviceFamily,
                isDualConnectionDevice = isDualConnectionDevice,
                pairingOwners = lockedAuthFactorPromptClass,
                pairingStrategy = pairingStrategy,
            )
            DeviceListEntry(
                paired = isPaired,
                model = deviceConstructor
            )
        }.partition {
            // partition puts the entries with paired true in the first list, which becomes
            // pairedDevices.
            it.paired
        }.let { (myDevices, displayDevicesToCheck) ->
            val suggestedDevices = displayDevicesToCheck.filter { it.model.isGcmPaired }

            GarminDevicesModel(
                pairedDevices = myDevices.map { it.model },
                registeredDevices = displayDevicesToCheck.map { it.model },
                gcmDevices = suggestedDevices.map { it.model },
            )
        }

        return deviceListEntries
    }

    /**
     * When the item is not connected, a power-on reminder is shown under the tag "NOT_CONNECTED"
     * and nothing else happens. For any lock state other than UNLOCKED, or when no device matches
     * the address, the call does nothing.
     */
    suspend fun doSyncWithDevice(
        context: Context,
        fragmentManager: FragmentManager,
        model: DeviceListItemModel,
        isFullSync: Boolean = false,
    ) {
        if (!model.isConnected) {
            PowerOnReminderDialogFragment.newInstance()
                .show(fragmentManager, "NOT_CONNECTED")
            return
        }
        when (syncLockService.currentLockState.lockType) {
            SyncLockType.UNLOCKED -> {
                // The device is looked up by the item's address, and the same address is passed to
                // the sync service intent.
                iExploreDeviceManager.findDeviceByMac(model.address)?.let { remoteDevice ->
                    if (isFullSync) {
                        // withContext suspends until the database write finishes, so a full sync
                        // is enabled before the service is started.
                        withContext(Dispatchers.IO) {
                            deviceDao.enableDeviceSync(remoteDevice.unitId)
                        }
                    }
                    // start sync service
                    context.startService(
                        SyncSchedulerAndroidService.createSyncDeviceIntent(
                            context,
                            model.address,
                        )
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * LiveTrack and SOS are always listed, and Weather only when the unit reports the WEATHER
     * capability. Items follow the order of InreachFeatureType.values().
     */
    fun buildInreachFeatures(
        deviceUnitId: UnitId,
        isConnected: Boolean,
        deviceFeaturesModel: DeviceFeaturesModel,
        inReachCapabilities: Set<Capabilities.InReachCapability>,
        isDelegatedToMessenger: Boolean,
    ): List<InreachFeatureItem> {
        return InreachFeatureType.values()
            .filter { type ->
                when (type) {
                    InreachFeatureType.LiveTrack,
                    InreachFeatureType.SOS,
                    -> true

                    InreachFeatureType.Weather -> Capabilities.InReachCapability.WEATHER in inReachCapabilities
                }
            }.map { type ->
                val featureRecord = when (type) {
                    InreachFeatureType.LiveTrack -> {
                        // LiveTrack is enabled only while the session state is Normal and the unit
                        // is not delegated to the messenger.
                        deviceFeaturesModel.liveTrack.find { it.deviceUnitId == deviceUnitId }?.let {
                            InreachFeatureItem(
                                featureType = type,
                                isEnabled = it.sessionState == TrackingState.Normal && !isDelegatedToMessenger,
                            )
                        }
                    }
                    InreachFeatureType.SOS -> {
                        // SOS is enabled only while its status is active and the unit is not
                        // delegated to the messenger.
                        deviceFeaturesModel.sos.find { it.deviceUnitId == deviceUnitId }?.let {
                            InreachFeatureItem(
                                featureType = type,
                                isEnabled = it.isStatusActive() && !isDelegatedToMessenger,
                            )
                        }
                    }
                    InreachFeatureType.Weather -> {
                        // Weather items carry only their type, because inclusion already depends
                        // on the capability check in the filter above.
                        InreachFeatureItem(
                            featureType = type,
                        )
                    }
                }
                // With no LiveTrack or SOS state for this unit, only the type is set.
                featureRecord ?: InreachFeatureItem(
                    featureType = type,
                )
            }
    }

    /**
     * The result comes directly from the cache DAO's pairing check for this unit id.
     */
    suspend fun hasCachedDevice(unitId: Long): Boolean {
       return gcmCacheDevicesDao.isDeviceAlreadyPaired(unitId)
    }

    /**
     * Collections are queried by the registered unit ids, while buildDeviceListItems reads the map
     * with the resolved id, which may be the paired one.
     */
    private fun observeActiveCollections(deviceInfos: List<CombinedExploreDeviceDatabaseRecords>): ObservableSource<Map<UnitId, ActiveCollectionEntity>> =
        collectionListDao.observeCollections(deviceInfos.map { it.exploreRegistered.unitId })
            .map { indexCollectionsByUnitId(it) }
            .toObservable()

    companion object {
        // If two collections share a unit id, associateBy keeps the later one.
        private fun indexCollectionsByUnitId(activeCollections: List<ActiveCollectionEntity>): Map<UnitId, ActiveCollectionEntity> =
            activeCollections.associateBy { it.unitId }

        // Sets for the same unit are unioned. For example, entries (U, {WIFI_SETUP}) and (U,
        // {INREACH}) give U → {WIFI_SETUP, INREACH}.
        private fun groupSharedDevices(sharedDeviceInfo: List<GfdiSupportedCapabilityEntry>): Map<UnitId, Set<GfdiSupportedCapability>> {
            val result = mutableMapOf<UnitId, Set<GfdiSupportedCapability>>()
            sharedDeviceInfo.forEach { info ->
                result[info.unitId] = result.getOrDefault(
                    info.unitId,
                    emptySet()
                ).plus(info.supportedCapabilities)
            }
            return result
        }

        // If two providers share a unit id, associateBy keeps the later one.
        private fun indexDbCapabilitiesByUnitId(deviceInfos: List<DeviceCapabilityProvider>): Map<UnitId, DeviceCapabilityProvider> =
            deviceInfos.associateBy { it.unitId }
    }
}
