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
import app.weather2.toUnitId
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
import dx.u0_2
import kotlinx.coroutines.withContext
import devices.explore.list.PairingStrategyResolver
import rs.q_2
import rs.t_2
import rt.a_2
import sync.SyncSchedulerAndroidService
import ui.devices.inreach.InreachFeatureItem
import ui.devices.inreach.InreachFeatureType
import device.unit.UnitId

/**
 * Merges device records with sync, collection, feature, capability, connection and
 * messenger-delegation state into the device list model.
 */
class DeviceFragmentHelper(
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
     * The eight streams go to buildDeviceListItems in this order, and the lambda's parameters must
     * stay in the same order to match.
     */
    fun observeDeviceListState(): q_2<GarminDevicesModel> {
        val devicesObservable = combinedExploreDeviceDatabaseRecordsManager.observeDeviceInfos()
            .F0(a_2.c())

        // Collections are looked up by exploreRegistered.unitId, so a device whose paired unitID
        // differs may not find its collection in the map.
        val activeCollectionsObservable = combinedExploreDeviceDatabaseRecordsManager.observeDeviceInfos()
            .n1 { observeActiveCollections(it) }
            .F0(a_2.c())

        val syncStatesObservable = syncAndConnectionStatesManager.observeDeviceSyncState()
            .F0(a_2.c())

        val featuresObservable = exploreDeviceFeaturesDataSource.deviceState
            .F0(a_2.c())

        val supportedCapabilitiesObservable = gfdiSupportedCapabilityManager.observePairedDevicesCapabilities()
            .w0 { groupSharedDevices(it) }

        val inreachCapabilitiesObservable = dbCapabilityDao.observeThreads()
            .w0 { indexDbCapabilitiesByUnitId(it) }

        val connectionsObservable = bluetoothConnectionHelper.observeConnectionStates(context)
            .F0(a_2.c())

        val delegatedDevicesObservable = messengerIntegrationService.getDelegatedDevicesObservable()

        return q_2.q(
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
        // The paired record's unitID takes precedence over the registered one, and all the lookups
        // below use it.
        val deviceListEntries = deviceRecords.map { record ->
            val unitId = record.paired?.unitID ?: record.exploreRegistered.unitId

            // The name falls back from the registered display name, to the first connect record's
            // product name, to the paired name. If all are null, the model gets "".
            val name = record.exploreRegistered.displayName
                ?: record.connect.takeIf { it.isNotEmpty() }?.first()?.productDisplayName
                ?: record.paired?.deviceName

            // The paired BLE identifier wins. Otherwise the MAC of the first connect record with
            // connectionType 1 is used.
            val address = record.paired?.bleIdentifier
                ?: record.connect.takeIf { it.isNotEmpty() }?.find {
                    it.connectionType == 1
                }?.macAddress

            // Empty registered URLs are skipped, but the paired imageUrl is taken even when empty.
            val imageUrl =
                record.exploreRegistered.imageUrl?.takeIf { it.isNotEmpty() }
                    ?: record.exploreRegistered.defaultImageUrl?.takeIf { it.isNotEmpty() }
                    ?: record.paired?.imageUrl
                    ?: (record.connect.mapNotNull { it.imageUrl }.firstOrNull())

            // Only the first history for this unit is used. With no history, both timestamps are 0
            // and the result is UNKNOWN.
            val deviceHistory = states.deviceSyncHistories.find { it.unitId == unitId }
            val lastSuccessfulSync = deviceHistory?.lastSuccessfulSync
            val lastFailedSync = deviceHistory?.lastFailedSync
            val syncResult = deviceHistory?.lastSyncResult

            // This is null when the connected set is null, and it counts as not connected below.
            val isSyncedWithService = states.connectedDeviceUnitIds?.contains(unitId)

            val isPaired = record.paired != null
            val accountId = record.exploreRegistered.accountId
            val isConnected = record.connect.isNotEmpty()
            // A BLE connection only counts when a connect record exists and the address maps to
            // CONNECTED.
            val isBleConnected = isConnected &&
                !address.isNullOrEmpty() &&
                bluetoothConnectionState[address] == ConnectionStatus.CONNECTED
            val isPairingInProgress = record.exploreRegistered.isPairingInProgress
            val isNewPairingInProgress = record.exploreRegistered.description

            val capsString = record.exploreRegistered.deviceCategories
            val categories = DeviceCategory.parse(capsString)

            val currentRecording = deviceFeaturesModel.currentRecording
                .find { toUnitId(it.deviceUnitId) == unitId }

            val capabilitiesForDevice = supportedCapabilities[unitId].orEmpty()
            val inreachFeatures = mutableListOf<InreachFeatureItem>()
            // Devices without the INREACH capability get an empty feature list.
            if (GfdiSupportedCapability.INREACH in capabilitiesForDevice) {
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

            val isLoggedin = record.exploreRegistered.isLoggedIn && record.exploreRegistered.isAuthorized

            val rail = record.exploreRegistered.rail
            // Owner names not found in PairingOwner are dropped, so an all-unknown value yields an
            // empty list. Only a null field falls back to [Connect].
            val lockedAuthFactorPromptClass = record.exploreRegistered.pairingOwners
                ?.split(ExploreDeviceEntity.DELIMITER)
                ?.mapNotNull { intString ->
                    PairingOwner.values().find { it.name == intString }
                }
                ?: listOf(
                    PairingOwner.Connect
                )
            val pairingStrategy = PairingStrategyResolver.resolve(
                record.exploreRegistered.pairingFlow,
                lockedAuthFactorPromptClass,
                isLoggedin
            )
            // A null value gives an empty list. An empty string splits to a single "" entry.
            val availableAuthFactors = record.exploreRegistered.authFactors?.split(ExploreDeviceEntity.DELIMITER)
                ?: emptyList()
            // The model's isLoggedin comes from registrationStatus == 2. The local isLoggedin
            // (logged in and authorized) feeds isAmazonDevice and pairingStrategy.
            val deviceConstructor = DeviceListItemModel(
                deviceUnitId = toParcelableUnitId(unitId),
                model = name ?: "",
                address = address ?: "",
                accountId = accountId ?: "",
                imageUrl = imageUrl,
                isConnected = (isSyncedWithService ?: false) || isBleConnected,
                syncStatus = when {
                    // The UNLOCKED check runs first, so any unitId left on an unlocked state never
                    // shows SYNCING. A lock held by another unit gives UNAVAILABLE.
                    states.syncLockState.lockType == SyncLockType.UNLOCKED -> DeviceListItemModel.SyncStatus.AVAILABLE
                    states.syncLockState.unitId == unitId -> DeviceListItemModel.SyncStatus.SYNCING
                    else -> DeviceListItemModel.SyncStatus.UNAVAILABLE
                },
                lastSyncTimestamp = lastFailedSync?.time ?: 0L,
                lastSuccessfulSyncTimestamp = lastSuccessfulSync?.time ?: 0L,
                isInitialConnection = isConnected,
                isPairingInProgress = isPairingInProgress,
                lastSyncResult = syncResult ?: DeviceSyncResult.UNKNOWN,
                categories = categories,
                collection = activeCollectionsByUnitId.get(unitId)?.collection,
                isPaired2 = record.exploreRegistered.isRegistered,
                isWifiSetupAvailable = hasWiFi,
                isNewPairingInProgress = isNewPairingInProgress,
                currentRecording = currentRecording,
                inreachFeatures = inreachFeatures,
                isLoggedin = record.exploreRegistered.registrationStatus == 2,
                rail = rail,
                isAmazonDevice = isLoggedin,
                availableAuthFactors = availableAuthFactors,
                lockedAuthFactorPromptClass = lockedAuthFactorPromptClass,
                pairingStrategy = pairingStrategy,
            )
            DeviceListEntry(
                paired = isPaired,
                model = deviceConstructor
            )
        }.partition {
            it.paired
        }.let { (myDevices, displayDevicesToCheck) ->
            val suggestedDevices = displayDevicesToCheck.filter { it.model.isGcmPaired() }

            GarminDevicesModel(
                registeredDevices = myDevices.map { it.model },
                availableDevices = displayDevicesToCheck.map { it.model },
                suggestedDevices = suggestedDevices.map { it.model },
            )
        }

        return deviceListEntries
    }

    /**
     * Does nothing unless the model is connected and the current lock is UNLOCKED. A null lock
     * also does nothing.
     */
    suspend fun doSyncWithDevice(
        context: Context,
        fragmentManager: FragmentManager,
        model: DeviceListItemModel,
        isFullSync: Boolean = false,
    ) {
        // A disconnected device gets the power-on reminder instead of a sync.
        if (!model.isConnected) {
            PowerOnReminderDialogFragment.newInstance()
                .show(fragmentManager, "NOT_CONNECTED")
            return
        }
        when (syncLockService.getCurrentLock()?.lockType) {
            SyncLockType.UNLOCKED -> {
                // If no device matches the address, neither the DAO write nor the sync service
                // runs.
                iExploreDeviceManager.findDeviceByMac(model.address)?.let { remoteDevice ->
                    if (isFullSync) {
                        // The sync flag is written and awaited before the service starts, so a
                        // full sync sees it enabled.
                        withContext(u0_2.b()) {
                            deviceDao.enableDeviceSync(remoteDevice.unitId)
                        }
                    }
                    // start sync service
                    context.startService(
                        SyncSchedulerAndroidService.createSyncIntent(
                            context,
                            model.address,
                        )
                    )
                }
            }

            else -> {}
        }
    }

    fun buildInreachFeatures(
        deviceUnitId: UnitId,
        isConnected: Boolean,
        deviceFeaturesModel: DeviceFeaturesModel,
        inReachCapabilities: Set<Capabilities.InReachCapability>,
        isDelegatedToMessenger: Boolean,
    ): List<InreachFeatureItem> {
        // Items follow InreachFeatureType declaration order. LiveTrack and SOS are always listed,
        // and Weather only when the device reports WEATHER.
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
                        // LiveTrack is enabled only while tracking is Normal and the device is not
                        // delegated to the messenger.
                        deviceFeaturesModel.liveTrack.find { it.deviceUnitId == deviceUnitId }?.let {
                            InreachFeatureItem(
                                type = type,
                                type2 = null,
                                isEnabled = it.sessionState == TrackingState.Normal && !isDelegatedToMessenger,
                                isConnected = isConnected
                            )
                        }
                    }
                    InreachFeatureType.SOS -> {
                        // SOS is enabled only while active and not delegated to the messenger.
                        deviceFeaturesModel.sos.find { it.deviceUnitId == deviceUnitId }?.let {
                            InreachFeatureItem(
                                type = type,
                                type2 = null,
                                isEnabled = it.isActive && !isDelegatedToMessenger,
                                isConnected = isConnected
                            )
                        }
                    }
                    InreachFeatureType.Weather -> {
                        InreachFeatureItem(
                            type = type,
                            type2 = null,
                            isConnected = isConnected
                        )
                    }
                }
                // With no LiveTrack or SOS state for this unit, only type and isConnected are set.
                featureRecord ?: InreachFeatureItem(
                    type = type,
                    isConnected = isConnected
                )
            }
    }

    suspend fun hasCachedDevice(unitId: Long): Boolean {
       return gcmCacheDevicesDao.isDeviceAlreadyPaired(unitId)
    }

    private fun observeActiveCollections(deviceInfos: List<CombinedExploreDeviceDatabaseRecords>): t_2<Map<UnitId, ActiveCollectionEntity>> =
        collectionListDao.getActiveCollections(deviceInfos.map { it.exploreRegistered.unitId })
            .V { indexCollectionsByUnitId(it) }
            .y0()

    companion object {
        // associateBy keeps the last collection when two share a unitId.
        private fun indexCollectionsByUnitId(activeCollections: List<ActiveCollectionEntity>): Map<UnitId, ActiveCollectionEntity> =
            activeCollections.associateBy { it.unitId }

        // Several entries for one unitId are merged. For example, (A, {WIFI_SETUP}) and (A,
        // {INREACH}) become A -> {WIFI_SETUP, INREACH}.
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

        // If two entries share a unitId, the last one wins.
        private fun indexDbCapabilitiesByUnitId(deviceInfos: List<DeviceCapabilityProvider>): Map<UnitId, DeviceCapabilityProvider> =
            deviceInfos.associateBy { it.unitId }
    }
}
