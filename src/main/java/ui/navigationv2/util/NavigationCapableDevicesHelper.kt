/*
 * Runs device-facing steps for navigation: starting and stopping navigation on a unit, pushing a
 * library item to it with retries, checking inReach tracking, and streaming device lists and
 * navigation-state changes. Most calls go to the NavigationManager, the DeviceSyncService, two
 * sync status holders and several DAOs. For a library item, syncNavigationItemWithRetry refreshes
 * the session, maps the item to the unit, starts a sync, waits for the device lock to clear and
 * then for the item's response, skips the session, and finally probes with a retry start request.
 * Device lists keep only units whose capabilities include NAVIGATION_SYNC_SUPPORT.
 */
package ui.navigationv2.util

import app.device.CompositeDevice
import app.inreach.model.GeoPoint2
import app.inreach.model.WifiSetupStatus
import app.library.sync.CollectionSyncSessionNavigationData
import app.library.sync.SyncStatusHolder
import com.garmin.account.database.AccessTokenDao
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.device.pairing.GarminDeviceType
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.devicedefs.smart.NavigationResponseStatus
import com.garmin.explore.devicedefs.smart.NavigationType
import com.garmin.explore.devicedefs.smart.TrackingState
import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import com.garmin.explore.deviceinteraction.livetrack.InReachTrackingState
import com.garmin.explore.deviceinteraction.supportsInReach
import com.garmin.explore.sync.library.SyncLockService
import com.garmin.explore.sync.library.SyncLockType
import com.garmin.explore.sync.library.device.DeviceSyncService
import device.pairing.GfdiSupportedCapabilityEntry
import optional.toMaybeValue
import optional.valueOrNull
import device.model.DeviceManager
import device.model.PairedDevice
import app.devicefeatures.isActive
import app.navigation.card.NavigationDevice
import app.library.entity.LibraryDao
import io.reactivex.Observable
import io.reactivex.functions.Function4
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import app.sync.model.toCoordinate
import app.device4.RegisteredDeviceEntity
import explore.livetrack.di.InReachTrackingDelegate
import app.messaging.MessagingService
import ui.devices.ExploreAccountService
import ui.navigationv2.model.NavigationItem
import util.pairWithPrevious
import util.pairWithPreviousOrNull
import app.sync.action.DeviceStatus
import app.sync.action.NavigationManager
import com.garmin.explore.devicedefs.smart.NavigationState
import device.unit.UnitId

/**
 * Two capability managers are injected: capabilitiesManager filters devices by capability and
 * gfdiSupportedCapabilityManager answers the inReach check. syncStatusRelay feeds the syncing-line
 * stream, while deviceSyncStatusRelay feeds the waypoint and line response waits.
 */
class NavigationCapableDevicesHelper(
    private val exploreDeviceManager: DeviceManager,
    private val capabilitiesManager: GfdiSupportedCapabilityManager,
    private val gcmCacheDevicesDao: GcmCacheDevicesDao,
    private val registeredDevicesDao: RegisteredDeviceDao,
    private val accessTokenDao: AccessTokenDao,
    private val syncStatusRelay: SyncStatusHolder,
    internal val navigationManager: NavigationManager,
    private val exploreAccountService: ExploreAccountService,
    private val deviceSyncService: DeviceSyncService,
    private val inReachTrackingManager: InReachTrackingDelegate,
    private val messagingManager: MessagingService,
    private val gfdiSupportedCapabilityManager: GfdiSupportedCapabilityManager,
    private val deviceSyncStatusRelay: SyncStatusHolder,
    private val syncLockService: SyncLockService,
    private val collectionDao: LibraryDao
) {
    /**
     * Read from navigationManager on every access, so it reflects the current navigating units
     * rather than a snapshot.
     */
    val navigatingUnitIds: Set<UnitId>
        get() = navigationManager.navigatingDeviceUnitIds

    suspend fun hasInvalidTrackingInterval(unitId: UnitId): Boolean {
        val inReachTrackingState = inReachTrackingManager.getTrackingState(unitId)
        // True when the confirmed moving interval is the Idle status rather than a value.
        return inReachTrackingState.confirmedMovingInterval == WifiSetupStatus.Idle
    }

    suspend fun sendStartInReachTracking(unitId: UnitId, changeToDefaultInterval: Boolean) {
        if (changeToDefaultInterval) {
            // Sets the moving interval to ValueUInt(600u) before startTracking, so tracking begins
            // with that interval.
            inReachTrackingManager.setMovingInterval(
                unitId,
                WifiSetupStatus.ValueUInt(600u)
            )
        }

        inReachTrackingManager.startTracking(unitId)
    }

    suspend fun sendStartNavigationRequest(
        unitId: UnitId,
        navigationItem: NavigationItem,
        isRetry: Boolean
    ): NavigationResponseStatus {
        // On a retry, the device must already report Busy; otherwise Failed is returned without
        // sending any start request.
        val isDeviceBusy = navigationManager.getSessionStatus(unitId) == DeviceStatus.Busy
        if (isRetry && !isDeviceBusy)
            return NavigationResponseStatus.Failed

        // FixedPosition sends a Position start with only a point. LibraryItem sends the item's own
        // type, uuid and name with no point. Any other item kind sends nothing and leaves an empty
        // map.
        val responsesMap = when (navigationItem) {
            is NavigationItem.FixedPosition -> {
                navigationManager.start(
                    unitIds = listOf(unitId),
                    type = NavigationType.Position,
                    uuid = null,
                    point = GeoPoint2(
                        navigationItem.parcelablePosition.latitude,
                        navigationItem.parcelablePosition.longitude
                    ),
                    destinationName = null
                )
            }

            is NavigationItem.LibraryItem -> {
                navigationManager.start(
                    unitIds = listOf(unitId),
                    type = navigationItem.type,
                    uuid = navigationItem.itemUuid,
                    point = null,
                    destinationName = navigationItem.itemName
                )
            }

            else ->
                emptyMap()
        }

        // Takes the status for this unit only; a missing entry, including the empty-map case,
        // becomes Failed.
        return responsesMap[unitId]?.navigationStatus ?: NavigationResponseStatus.Failed
    }

    suspend fun shouldShowInReachTrackingPageForDevice(unitId: UnitId): Boolean {
        // Without an activation status the answer is false, and tracking state is never queried.
        val activationStatus = messagingManager.getStatus(unitId).activationStatus ?: return false
        val isActiveUser: Boolean = activationStatus.isActive()

        val inReachTrackingStatus: InReachTrackingState =
            inReachTrackingManager.getTrackingState(unitId)

        val isTrackingOff = inReachTrackingStatus.confirmedTrackingState == TrackingState.Off

        // A null capability answer counts as not inReach; the page shows only when all three
        // checks hold.
        val isInReach = gfdiSupportedCapabilityManager.supportsInReach(unitId) ?: false
        return isActiveUser && isTrackingOff && isInReach
    }

    suspend fun stopNavigation(unitId: UnitId, stopRunningSync: Boolean) {
        // The sync session is skipped before stopping, so a running item sync does not continue
        // after navigation ends.
        if (stopRunningSync) {
            deviceSyncService.skipSession(unitId)
        }

        // Units that are navigating or loading get a normal stop; any other unit gets forceStop,
        // so a stop is always sent.
        if (navigationManager.isDeviceNavigatingOrLoading(unitId))
            navigationManager.stop(listOf(unitId))
        else
            navigationManager.forceStop(listOf(unitId))
    }

    suspend fun stopSyncingDevice(unitId: UnitId) {
        deviceSyncService.skipSession(unitId)
    }

    suspend fun syncNavigationItemWithRetry(
        unitId: UnitId,
        navigationItem: NavigationItem.LibraryItem
    ): Boolean {
        var success: Boolean
        var isRetry = true
        var retryCount = 0
        // Up to three attempts. Example: attempt 0 sync fails, so retry; attempt 1 syncs but the
        // start answers NeedItem, so retry; attempt 2 syncs and the start answers anything else,
        // so the loop ends and true is returned. If attempt 2 also needs a retry, the loop exits
        // with isRetry true and false is returned.
        while (isRetry && retryCount < 3) {
            "New Navigation Flow: Try syncing item to $unitId. RetryCount: $retryCount "
            // The account session refresh is awaited before every attempt, ahead of the mapping
            // and the sync.
            exploreAccountService.refreshSession().await()

            collectionDao.insertUnitMapping(navigationItem.itemUuid, unitId)

            deviceSyncService.startSync(
                unitId, CollectionSyncSessionNavigationData(
                    navigationItem.itemUuid, unitId
                )
            )

            success = awaitForSyncItemFinish(unitId, navigationItem)

            // The session is skipped after each wait, whether it succeeded or not, so the next
            // attempt starts a fresh sync.
            deviceSyncService.skipSession(unitId)

            isRetry = when {
                !success -> true
                // Only a NeedItem answer causes another attempt; any other status, Failed
                // included, ends the loop as success.
                sendStartNavigationRequest(unitId, navigationItem, true) == NavigationResponseStatus.NeedItem -> true
                else -> false
            }

            retryCount++
        }

        return !isRetry
    }

    fun getNavigationCapableDevices(): Observable<List<NavigationDevice>> {
        // The user is taken from the first access token's customerId. distinctUntilChanged avoids
        // resubscribing for the same user, switchMap drops the previous user's device stream, and
        // no token yields an empty list.
        val registeredDevicesStream = accessTokenDao.observeAccessTokens()
            .map { it.firstOrNull()?.customerId.toMaybeValue() }
            .distinctUntilChanged()
            .switchMap { userUuid ->
                userUuid.valueOrNull()?.let { registeredDevicesDao.observeCustomerDevices(it) }
                    ?: Observable.just(emptyList())
            }

        // combineLatest emits only after all four sources have emitted once, then again whenever
        // any of them changes.
        return Observable.combineLatest(
            capabilitiesManager.observePairedDevicesCapabilities(),
            exploreDeviceManager.connectedUnitIdsFlow,
            gcmCacheDevicesDao.observeDevices(),
            registeredDevicesStream,
            Function4 { pairedDevicesCapabilities: List<GfdiSupportedCapabilityEntry>,
                        connectedUnitIds: Set<UnitId>,
                        pairedDevices: List<CompositeDevice>,
                        registeredDevices: List<RegisteredDeviceEntity> ->
                val navigationCapableUnitIds = pairedDevicesCapabilities.filter {
                    it.supportedCapabilities.contains(GfdiSupportedCapability.NAVIGATION_SYNC_SUPPORT)
                }.map { it.unitId }

                // associateBy keeps the last cached device when several share a unitId.
                val deviceMap = pairedDevices.associateBy { it.unitId }

                // Registered devices drive the list, so a capable unit not registered to the user
                // is omitted. A registered unit missing from the cache gets an empty bleIdentifier
                // and GarminDeviceType.NONE.
                registeredDevices.filter { it.unitId in navigationCapableUnitIds }.map {
                    val device = deviceMap[it.unitId]
                    // A null or unknown product number misses the lookup and falls back to NONE.
                    val modelInstance =
                        GarminDeviceType.lookupByProductNumber[device?.productNumber] ?: GarminDeviceType.NONE
                    // For the image, the Connect link is preferred, then imageLink, with blank
                    // values skipped; if neither remains, the result is an empty string.
                    NavigationDevice(
                        it.unitId,
                        device?.bleIdentifier ?: "",
                        it.productName ?: "",
                        it.imageLinkFromConnect?.ifBlank { null }
                            ?: it.imageLink?.ifBlank { null }
                            ?: "",
                        modelInstance,
                        if (connectedUnitIds.contains(it.unitId)) ConnectionStatus.CONNECTED else ConnectionStatus.DISCONNECTED
                    )
                }
            }
        )
    }

    /**
     * Emits the units that newly entered the stopped set, and a null side counts as empty.
     * Example: {A} then {A,B} emits {B}, and {A,B} then {A} emits an empty set.
     */
    fun getStoppedNavigatingDevices(): Flow<Set<UnitId>> =
        navigationManager.navigationStateFlow
            .map { navigationStates ->
                // Stopped, failed, or no navigation state reported at all.
                navigationStates.filterValues {
                    it.navigationState.stateType == NavigationState.StateType.StopNav ||
                            it.navigationState.stateType == NavigationState.StateType.Failed ||
                            it.navigationState.stateType == null
                }.keys
            }
            .distinctUntilChanged()
            .pairWithPreviousOrNull()
            .map { (previous, current) -> current.orEmpty() - previous.orEmpty() }

    //Boolean that represents whether there are or not new devices
    fun additionalNavigationDevicesFlow(): Flow<Boolean> =
        navigationManager.numOfNavigatingDevicesFlow
            .debounce(500L)
            .pairWithPreviousOrNull()
            .mapNotNull { (previousCount, currentCount) -> previousCount?.let { currentCount?.minus(it) } }
            .map { addedCount -> addedCount > 0 }
            .distinctUntilChanged()
            .map { hasNewDevices -> hasNewDevices && navigationManager.navigatingDeviceUnitIds.size > 1 }

    suspend fun awaitForWaypointSyncResponse(
        unitId: UnitId,
        waypointUUID: UUID
    ): Boolean {
        // Suspends until the push of this waypoint to the unit ends, and tells whether the device
        // read it successfully. It returns false only if the stream completes first.
        return deviceSyncStatusRelay.observeStatusRx()
            .pairWithPrevious()
            .waypointSyncResponse(unitId, waypointUUID)
            .firstOrNull() == true
    }

    /**
     * Same wait as for a waypoint, applied to a line UUID.
     */
    suspend fun awaitForLineSyncResponse(unitId: UnitId, lineUUID: UUID): Boolean {
        // A stream that completes without a response yields null, which becomes false.
        return LineSyncResponseFlow(deviceSyncStatusRelay.observeStatusRx().pairWithPrevious(), unitId, lineUUID)
            .firstOrNull() == true
    }

    suspend fun awaitForSyncDeviceToFinish(unitId: UnitId) {
        // Resumes at the first lock value that is not a DEVICE lock for this unit.
        syncLockService.lockStream.asFlow().first { lock ->
            !(lock.lockType == SyncLockType.DEVICE && lock.unitId == unitId)
        }
    }

    suspend fun awaitForSyncItemFinish(
        unitId: UnitId,
        navigationItem: NavigationItem.LibraryItem
    ): Boolean {
        // The item response is listened for only after the device lock for this unit has cleared.
        return coroutineScope {
            awaitForSyncDeviceToFinish(unitId)
            // Position items are awaited as waypoints; every other navigation type is awaited as a
            // line.
            if (navigationItem.type == NavigationType.Position) {
                awaitForWaypointSyncResponse(unitId, navigationItem.itemUuid)
            } else {
                awaitForLineSyncResponse(unitId, navigationItem.itemUuid)
            }
        }
    }

    /**
     * Both the capability read and the device-set read run on the IO dispatcher.
     */
    suspend fun getCompatibleDevicesList(): List<PairedDevice> = withContext(Dispatchers.IO) {
        val navigationCapableUnitIds = capabilitiesManager.pairedDevicesCapabilitiesSuspendable().filter {
            it.supportedCapabilities.contains(GfdiSupportedCapability.NAVIGATION_SYNC_SUPPORT)
        }.map { it.unitId }

        exploreDeviceManager.getDeviceSet().filter { navigationCapableUnitIds.contains(it.unitId) }
    }

    /**
     * Same capability-filtered list, keeping only devices whose status is CONNECTED.
     */
    suspend fun getConnectedCompatibleDevicesList(): List<PairedDevice> =
        getCompatibleDevicesList().filter { it.connectionStatus == ConnectionStatus.CONNECTED }

    suspend fun getInReachDeviceName(unitId: UnitId): String? {
        // Null when the cache holds no device for this unit or it has no display name.
        return gcmCacheDevicesDao.deviceSuspend(unitId)?.displayName
    }

    fun getSyncingNavigationLineFlow(): Flow<Pair<UnitId, Boolean>> {
        // Only statuses read from a device with a unit id count. The Boolean is true while that
        // device's item is a navigation line.
        return SyncingNavigationLineFlow(syncStatusRelay.observeStatusRx())
    }

    fun getInReachTrackingStates(): Flow<Map<UnitId, InReachTrackingState>> {
        // The Rx stream is converted to a Flow; each collector subscribes to observeAllTracking
        // separately.
        return inReachTrackingManager.observeAllTracking().asFlow()
    }

    companion object
}
