/*
 * Keeps one current device sync session for a unit found by MAC address or unit id, plus a
 * separate background sync job per unit. Every start path checks that the device is connected,
 * starts the unit's background job for non-historical syncs, and then takes the per-unit lock from
 * syncLockService. Only after that does the factory build a session, which is kept in
 * currentSession. The session reports back through the SyncListener callbacks, which publish
 * status to syncStatusRelay and, on change or delete, clear currentSession and release the lock.
 * Historical sync is chosen from stored device data; a running historical session is skipped and
 * the scheduler notified when another start arrives.
 */
package com.garmin.explore.sync.library.device

import analytics4.EventTracker
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import com.garmin.explore.deviceinteraction.supportsInReach
import com.garmin.explore.sync.analytics.SyncAnalytics
import com.garmin.explore.sync.library.SyncLockService
import app.library.entity.DeviceDao
import app.library.entity.LibraryDao
import device.model.DeviceManager
import analytics.device.DeviceNameResolver
import app.sync.device.DeviceSyncer
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asCoroutineDispatcher
import logging.Logger2
import app.messaging.UnitFilter
import app.sync.listener.UnitEventListener
import app.library.sync.CollectionSyncSessionNavigationData
import sync.DeviceSyncFeedback
import app.library.sync.SyncDirection
import app.library.sync.SyncListener
import app.library.sync.SyncSessionFactory
import app.library.sync.SyncStatusHolder
import explore.sync.SyncGateway
import devicefeatures.DeviceCapabilities
import device.unit.UnitId

/**
 * Implements SyncListener to receive session status and end callbacks, and CoroutineScope so the
 * startSync variants and the background jobs launch on it.
 */
class DeviceSyncService(
    private val syncLockService: SyncLockService,
    private val syncStatusRelay: SyncStatusHolder,
    private val syncLogger: Logger2,
    private val deviceSyncSessionFactory: SyncSessionFactory,
    private val iExploreDeviceManager: DeviceManager,
    private val deviceSyncFeedback: DeviceSyncFeedback,
    private val exploreSyncManager: SyncGateway,
    private val eventAnalytics: EventTracker,
    private val syncAnalyticsDeviceNameProvider: DeviceNameResolver,
    private val mbTesterData: DeviceCapabilities,
    private val inReachDeviceSync: DeviceSyncer,
    private val gfdiSupportedCapabilityManager: GfdiSupportedCapabilityManager,
    private val collectionDao: LibraryDao,
    private val deviceDao: DeviceDao,
    private val messengerIntegrationInfoProvider: UnitFilter,
    private val exploreDeviceSyncScheduler: UnitEventListener,
) : SyncListener, CoroutineScope {

    /**
     * With a SupervisorJob, one failed launched child does not cancel the others or the scope.
     */
    private val parentJob = SupervisorJob()
    /**
     * Each read builds a dispatcher over the Rx io scheduler, but all of them share parentJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Schedulers.io().asCoroutineDispatcher() + parentJob

    /**
     * Non-null from a successful session creation until endSession or a failed start clears it. It
     * is the only session the skip, stop and status calls look at.
     */
    private var currentSession: DeviceSyncSession? = null
    /**
     * Holds at most one background job per unit, because each put cancels the job it replaces.
     */
    private val inReachSyncJobs = ConcurrentHashMap<UnitId, Job>()

    init {
        syncLogger.logVerbose("Initialize sync service")
    }

    suspend fun startSyncSession(
        macAddress: String,
        request: ExploreLibrarySyncService.StartSyncRequest? = null,
        shouldRetrySyncOnFail: Boolean,
        collectionSyncSessionNavigationData: CollectionSyncSessionNavigationData? = null,
        isHistoricalSync: Boolean = false,
    ): ExploreLibrarySyncService.StartSyncResponse? {
        // The lookup is by MAC address, and a null result is handled just below together with a
        // disconnected device.
        val device = iExploreDeviceManager.findDeviceByMac(macAddress).also {
            syncLogger.logVerbose("Device: {}", it.toString())
        }

        if (device?.connectionStatus == ConnectionStatus.DISCONNECTED || device == null) {
            syncLogger.logWarning("Failed to start sync because device {} is disconnected.",
                macAddress)
            eventAnalytics.logSimpleEvent(SyncAnalytics.Event.DeviceSyncCancelledDeviceDisconnect)
            return null
        }

        // The background job starts before the lock check, so it runs even when the lock is
        // refused and no session is created.
        val unitId = device.unitId
        if (!isHistoricalSync) {
            startInReachDeviceSync(unitId)
        }

        // A refused lock means another session holds this unit. The warning is logged only when
        // the device itself asked for a sync of the unit that is already current.
        if (!syncLockService.acquireDeviceLock(unitId)) {
            if (request != null && currentSession?.device?.address == macAddress) {
                syncLogger.logWarning("Received a start sync request for {} when a sync session for that device was already in progress.",
                    macAddress)
            }
            return null
        }

        return try {
            // The session is given this service along with the retry, navigation and historical
            // flags, and becomes currentSession only after the lock is held.
            val session = deviceSyncSessionFactory.createDeviceSession(
                this,
                device,
                mbTesterData.isSecurePairingSupported,
                exploreSyncManager,
                syncAnalyticsDeviceNameProvider,
                shouldRetrySyncOnFail,
                collectionSyncSessionNavigationData,
                isHistoricalSync
            )
            currentSession = session

            // A device-initiated request returns the session's response, or null if the result is
            // not a StartSyncResponse. An app-initiated start always returns null.
            if (request != null) {
                session.startSyncRequest(request,
                    unitId) as? ExploreLibrarySyncService.StartSyncResponse
            } else {
                session.startSyncFromApp()
                null
            }
        } catch (error: Throwable) {
            syncLogger.logError(error, "startSyncSession")
            currentSession = null
            syncLockService.releaseDeviceLock(unitId)
            null
        }
    }

    suspend fun stopCurrentSyncSession() {
        // Does nothing unless the current session has a device with a unit id. Otherwise it stops
        // the session and cancels that unit's background job.
        currentSession?.device?.unitId?.let { deviceUnitId ->
            currentSession?.stopSync()
            cancelInReachSync(deviceUnitId)
        }
    }

    private suspend fun cancelInReachSync(unitId: UnitId) {
        // Removing before cancelling drops the job from the map even if it has already finished.
        // syncDeviceUnit is then called for the unit whether or not a job was found.
        inReachSyncJobs.remove(unitId)?.cancel()
        inReachDeviceSync.syncDeviceUnit(unitId)
    }

    override fun onSyncStatusChanged(
        direction: SyncDirection,
        category: SyncCategory,
        itemUuid: UUID?,
        itemType: SyncItemType?,
        itemName: String?,
        itemCount: Int?,
        displayStatus: Boolean,
        waypointsUUID: List<UUID>?,
        syncReadStatus: SyncReadStatus?,
    ) {
        // Before the device is ready for sync, every update is published in full. After that, an
        // update is published only when displayStatus is set and the item is not an ActiveLine,
        // and then without its name and count; all other updates are dropped.
        val isReadyForSync = mbTesterData.isReadyForSync
        when {
            !isReadyForSync -> syncStatusRelay.publish(direction,
                category,
                itemUuid,
                itemType,
                itemName,
                itemCount,
                currentSession?.isSingleItemDevice() ?: false,
                waypointsUUID.orEmpty(),
                syncReadStatus ?: SyncReadStatus.NONE)

            displayStatus && itemType != SyncItemType.ActiveLine -> syncStatusRelay.publish(direction,
                category,
                itemUuid,
                itemType,
                itemName = null,
                itemCount = null,
                currentSession?.isSingleItemDevice() ?: false,
                waypointsUUID.orEmpty(),
                syncReadStatus ?: SyncReadStatus.NONE)
        }
    }

    override fun onItemChanged(deviceUnitId: UnitId) {
        // The feedback trigger is recorded only on change; deletion leaves it as it is.
        deviceSyncFeedback.onDeviceSynced()

        // Clears the session and releases the lock for the id reported by the session, not for the
        // id stored in currentSession.
        endSession(deviceUnitId, changed = true)

        syncStatusRelay.publish(direction = SyncDirection.None)

    }

    override fun onItemDeleted(deviceUnitId: UnitId) {

        endSession(deviceUnitId, changed = false)

        syncStatusRelay.publish(direction = SyncDirection.None)
    }

    /**
     * A unit with no stored record counts as never having synced successfully.
     */
    private suspend fun wasHistoricalSyncSuccessfulForDevice(deviceUnitId: UnitId): Boolean =
        deviceDao.fetchDevice(deviceUnitId)?.historicalSyncSuccessful ?: false

    /**
     * The comparison is strict, so exactly 2 whole days is still too soon.
     */
    private suspend fun didTheRequiredNumberOfDaysPassedSinceTheLastHistoricalSync(deviceUnitId: UnitId): Boolean =
        getNumberOfDaysSinceLastHistoricalSync(deviceUnitId) > REQUIRED_DAYS_SINCE_LAST_SYNC_TO_START_HISTORICAL_SYNC

    fun isHistoricalSyncRunning() =
        currentSession?.isHistoricalSync() ?: false

    /**
     * All three checks must pass: no earlier successful historical sync, more than the required
     * days since the last one, and no TRACKING_EVENT capability.
     */
    internal suspend fun areHistoricalSyncConditionsMet(deviceUnitId: UnitId): Boolean {
        if (wasHistoricalSyncSuccessfulForDevice(deviceUnitId)) {
            return false
        }
        if (!didTheRequiredNumberOfDaysPassedSinceTheLastHistoricalSync(deviceUnitId)) {
            return false
        }

        return !isDogTrackingDevice(deviceUnitId)
    }

    /**
     * A missing record or timestamp becomes epoch 0, giving a very large count that always passes
     * the check. toDays truncates, so 71 hours counts as 2 days and fails.
     */
    private suspend fun getNumberOfDaysSinceLastHistoricalSync(deviceUnitId: UnitId): Long {
        val lastHistoricalSyncTimestamp =
            deviceDao.fetchDevice(deviceUnitId)?.lastHistoricalSyncTimestamp ?: Date(0)
        val currentTimestamp = Date()
        val daysSinceLastSync =
            TimeUnit.MILLISECONDS.toDays(currentTimestamp.time - lastHistoricalSyncTimestamp.time)
        return daysSinceLastSync
    }

    /**
     * Null capabilities count as not having TRACKING_EVENT.
     */
    private suspend fun isDogTrackingDevice(deviceUnitId: UnitId): Boolean =
        deviceDao.fetchSyncCapabilities(deviceUnitId)
            ?.contains(ExploreLibrarySyncService.SyncCapability.TRACKING_EVENT) == true

    /**
     * A second end callback finds no session and only logs, so the lock is released only once.
     */
    private fun endSession(deviceUnitId: UnitId, changed: Boolean) {
        if (currentSession == null) {
            syncLogger.logWarning("onSyncEnd called while no device sync session in progress")
            return
        }

        currentSession = null
        syncLockService.releaseDeviceLock(deviceUnitId)
    }

    suspend fun skipSyncForDevice(
        unitId: UnitId,
        isHistoricalSyncForceSkip: Boolean = false,
    ) {
        // Only a session on the given unit is cancelled as skipped, but the current session's
        // background job is cancelled whatever unit was passed.
        currentSession?.device?.unitId?.let { currentSessionDeviceUnitId ->
            if (currentSessionDeviceUnitId == unitId) {
                currentSession?.cancelAsSkipped(isHistoricalSyncForceSkip)
            }
            cancelInReachSync(currentSessionDeviceUnitId)
        }
    }

    suspend fun skipSession(unitId: UnitId) = skipSyncForDevice(unitId)

    /**
     * Skips whatever session runs now, on any unit.
     */
    suspend fun skipAll() {
        // Passing the current session's own unit makes the session always be cancelled as skipped,
        // without the historical force flag.
        currentSession?.device?.unitId?.let { skipSyncForDevice(it) }
    }

    /**
     * The unit's running session is skipped and a new one started with the current settings.
     */
    suspend fun restartSync(unitId: UnitId) {
        // startSync only launches a coroutine, so this returns before the new session exists.
        skipSyncForDevice(unitId)
        startSync(unitId, null)
    }

    /**
     * Stops the unit's inReach sync; the library sync of a running session goes on.
     */
    suspend fun stopSync(unitId: UnitId) {
        // Only the current session's unit has its map entry removed and job cancelled. For any
        // other unit, syncDeviceUnit is called and the map is left unchanged.
        if (currentSession?.device?.unitId == unitId) {
            cancelInReachSync(unitId)
        } else {
            inReachDeviceSync.syncDeviceUnit(unitId)
        }
    }

    /**
     * A unit handed over to the messenger app is no longer synced for inReach here.
     */
    suspend fun onDeviceDelegated(unitId: UnitId) = stopSync(unitId)

    /**
     * A unit taken back from the messenger app gets its inReach sync again while its session runs.
     */
    fun onDeviceUndelegated(unitId: UnitId) {
        if (currentSession?.device?.unitId == unitId) {
            startInReachDeviceSync(unitId)
        }
    }

    fun startInReachDeviceSync(unitId: UnitId) {
        // Units accepted by messengerIntegrationInfoProvider get no background job from here.
        if (messengerIntegrationInfoProvider.accepts(unitId).not()) {
            val job = launch {
                // The job syncs only when support is reported as true; null counts as no support.
                if (gfdiSupportedCapabilityManager.supportsInReach(unitId) == true) {
                    inReachDeviceSync.syncUnit(unitId)
                }
            }
            // The job is launched before it is put, so the job it replaces is cancelled only after
            // the new one exists.
            inReachSyncJobs.put(unitId, job)?.cancel()
        }
    }

    fun startSync(address: String, shouldRetrySyncOnFail: Boolean) = launch {
        val deviceUnitId = iExploreDeviceManager.findDeviceByMac(address)?.unitId
        // If no device matches the address, the sync is not historical and startSyncSession
        // rejects the start itself.
        val isHistoricalConditionsMet =
            deviceUnitId?.let { areHistoricalSyncConditionsMet(it) } ?: false
        startSyncSession(address,
            shouldRetrySyncOnFail = shouldRetrySyncOnFail,
            isHistoricalSync = isHistoricalConditionsMet)
    }

    fun startSync(
        unitId: UnitId,
        collectionSyncSessionNavigationData: CollectionSyncSessionNavigationData?,
    ) = launch {
        val paired = iExploreDeviceManager.loadDevices()
        // A unit missing from the loaded devices ends the launch silently.
        val device = paired.find { it.unitId == unitId } ?: return@launch
        val isHistoricalSyncAlreadyRunning = isHistoricalSyncRunning()
        // The force flag tells the running historical session it was skipped in favour of this
        // start. This applies only when that session belongs to the same unit.
        if (isHistoricalSyncAlreadyRunning) {
            skipSyncForDevice(unitId, true)
        }
        val isHistoricalSyncConditionsMet =
            areHistoricalSyncConditionsMet(unitId)
        // Historical sync is not restarted in the same call that skipped one. For example, with a
        // historical session running and conditions met, this start is still a normal sync.
        val shouldInitiateHistoricalSync =
            isHistoricalSyncConditionsMet && !isHistoricalSyncAlreadyRunning
        startSyncSession(device.address,
            shouldRetrySyncOnFail = false,
            collectionSyncSessionNavigationData = collectionSyncSessionNavigationData,
            isHistoricalSync = shouldInitiateHistoricalSync)
        if (isHistoricalSyncAlreadyRunning) {
            exploreDeviceSyncScheduler.notify(unitId, device.address) // Return back the skipped device
        }
    }

    fun startSyncFromDevice(
        deviceAddress: String,
        request: ExploreLibrarySyncService.StartSyncRequest,
        shouldRetrySyncOnFail: Boolean,
    ) = launch {
        // The running state is read before the skip, so the notify below depends on the state at
        // entry.
        val isHistoricalSyncRunning = isHistoricalSyncRunning()
        val device = iExploreDeviceManager.findDeviceByMac(deviceAddress)
        if (isHistoricalSyncRunning && device != null) {
            skipSyncForDevice(device.unitId, true)
        }
        // A device-initiated start is never historical.
        startSyncSession(macAddress = deviceAddress,
            request = request,
            shouldRetrySyncOnFail = shouldRetrySyncOnFail,
            isHistoricalSync = false)
        if (isHistoricalSyncRunning && device != null) {
            exploreDeviceSyncScheduler.notify(device.unitId, device.address) // Return back the skipped device
        }
    }

    companion object {
        /**
         * Read with a strict greater-than in the days check, so at least 3 whole days must pass.
         */
        const val REQUIRED_DAYS_SINCE_LAST_SYNC_TO_START_HISTORICAL_SYNC = 2L
    }
}
