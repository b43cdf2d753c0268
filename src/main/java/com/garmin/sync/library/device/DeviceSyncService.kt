/*
 * Starts, tracks and ends one device library sync at a time. startSync and startSyncFromDevice
 * launch startSyncSession on an IO-backed coroutine scope, which finds the device, asks the sync
 * tracker for permission, may start contact sync, then builds a session through the factory with
 * this service as its callbacks and keeps it in currentSession. The session reports back through
 * onSyncComplete, onSyncEnd and forwardSyncEvent; the first two clear currentSession, end the unit
 * in the tracker and publish Idle.
 */
package com.garmin.sync.library.device

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.deviceinteraction.checkCapability
import com.garmin.explore.deviceinteraction.sync.SyncStoppedReason
import com.garmin.sync.inreach.InReachSyncComponent
import com.garmin.explore.account.network.SyncEvent
import app.map.support.SessionFactory
import app.core.syncing.session.device.ConnectionGuard
import app.core.syncing.session.device.SyncNotifier
import app.core.syncing.session.device.DeviceSyncCallbacks
import app.core.syncing.session.SyncTracker
import app.core.syncing.contacts.ContactSyncer
import org.slf4j.Logger
import device.unit.UnitId
import app.core.platform.connection.device.DeviceContext
import app.device2.DeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.rx2.asCoroutineDispatcher
import kotlinx.coroutines.launch
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import kotlin.coroutines.CoroutineContext

class DeviceSyncService(
    private val syncTracker: SyncTracker,
    private val syncNotifier: SyncNotifier,
    private val logger: Logger,
    private val sessionFactory: SessionFactory,
    private val deviceManager: DeviceManager,
    private val contactSyncer: ContactSyncer,
    private val capabilityManager: GfdiSupportedCapabilityManager,
    private val connectionGuard: ConnectionGuard
) : DeviceSyncCallbacks, CoroutineScope {
    /**
     * A SupervisorJob keeps one failed launched child from cancelling the scope or its other
     * children.
     */
    private val coroutineJob = SupervisorJob()
    /**
     * A dispatcher wrapper is built on each read, but every one shares the same job.
     */
    override val coroutineContext: CoroutineContext
        get() = Schedulers.io().asCoroutineDispatcher() + coroutineJob
    /**
     * Read only when a session is created, so a change applies from the next session on.
     */
    private var fullSync = false
    /**
     * Set after a session is created, cleared by endSyncSession or when starting fails; a later
     * successful start replaces it.
     */
    private var currentSession: DeviceSyncSession? = null

    init {
        logger.debug("Initialize sync service")
    }


    /**
     * Unlike onSyncEnd, this also releases the connection guard before clearing the session.
     */
    override fun onSyncComplete(unitId: UnitId) {
        connectionGuard.release()
        // End the sync session
        endSyncSession(unitId, true)
        syncNotifier.notifySyncEvent(SyncEvent.Idle)
    }

    fun setFullSync(shouldUseFullSync: Boolean) {
        fullSync = shouldUseFullSync
    }

    /**
     * Returns null for an unknown device, a refused unit, an app-started sync or any failure; only
     * a device-started request can return the session's response.
     */
    suspend fun startSyncSession(address: String, request: ExploreLibrarySyncService.StartSyncRequest? = null): ExploreLibrarySyncService.StartSyncResponse? {
        // 1. Find device context for address
        val deviceContext = deviceManager.findDeviceContext(address)
        logger.debug("Device: {}", deviceContext)
        if (deviceContext == null) {
            logger.warn("Failed to start sync because device {} could not be found.", address)
            return null
        }

        // 2. Make sure the unit is allowed to sync
        val unitId = deviceContext.unitId
        if (!syncTracker.canSync(unitId)) {
            // The warning is logged only for a device request whose address matches the session in
            // progress; null is returned either way.
            if (request != null && currentSession != null && currentSession!!.deviceContext.address == address) {
                logger.warn("Received a start sync request for {} when a sync session for that device was already in progress.", address)
            }
            return null
        }
        // The capability result is nullable, and comparing with true treats null as absent;
        // contact sync runs concurrently and is not awaited.
        if (capabilityManager.checkCapability(unitId) == true) {
            launch {
                contactSyncer.startContactSync(unitId, setOf(InReachSyncComponent.CONTACT))
            }
        }

        try {
            // error throws IllegalStateException, which the catch below handles like any other
            // failure.
            val syncManager = deviceManager.findSyncManager(address) ?: error("The ExploreSyncManager was null")
            // Passing this service as callbacks is what routes the session's end back to
            // onSyncComplete and onSyncEnd.
            val session = sessionFactory.create(syncManager, this@DeviceSyncService, deviceContext, fullSync)
            currentSession = session
            return if (request == null) {
                session.startSyncFromApp()
                null
            } else {
                session.startSyncFromDevice(request, unitId)
            }
        } catch (t: Throwable) {
            logger.error(t, "startSyncSession")
            currentSession = null
            syncTracker.endSync(unitId)
        }
        return null
    }

    /**
     * Stops contact sync and the device's sync manager, but leaves currentSession in place.
     */
    fun stopDeviceSyncSession() {
        var deviceContext: DeviceContext? = null
        currentSession?.let { deviceContext = it.deviceContext }

        // With no current session nothing is stopped; contact sync is stopped in GlobalScope,
        // outside this service's job.
        deviceContext?.let { context ->
            GlobalScope.launch {
                 contactSyncer.stopContactSync(context.unitId)
            }

            deviceManager.findSyncManager(context.address)?.let { syncManager ->
                syncManager.stopSync(SyncStoppedReason.Removed)
            }
        }
    }

    /**
     * Passes every argument to the notifier unchanged.
     */
    override fun forwardSyncEvent(event: SyncEvent, category: SyncCategory?, messageUniqueId: UUID?, syncMessageType: SyncItemType?, errorDisplayText: String?, staleMessageCount: Int?) {
        syncNotifier.notifySyncEvent(event, category, messageUniqueId, syncMessageType, errorDisplayText, staleMessageCount)
    }



    /**
     * Fire-and-forget: returns the launched Job, and the session's result is discarded.
     */
    fun startSync(address: String) = launch { startSyncSession(address) }

    /**
     * The device's StartSyncResponse is computed but dropped, since only the Job is returned.
     */
    fun startSyncFromDevice(deviceAddress: String, request: ExploreLibrarySyncService.StartSyncRequest) = launch { startSyncSession(deviceAddress, request) }

    private fun endSyncSession(unitId: UnitId, isSuccessful: Boolean) {

        // A second end call after the session was cleared only logs a warning and leaves the
        // tracker untouched.
        if (currentSession == null) {
            logger.warn("onSyncEnd called while no device sync session in progress")
        } else {
            // Clean up
            currentSession = null
            // Update sync tracker
            syncTracker.endSync(unitId)
        }
    }

    /**
     * Same cleanup as onSyncComplete, but the connection guard is not released here.
     */
    override fun onSyncEnd(unitId: UnitId) {
        endSyncSession(unitId, false)
        syncNotifier.notifySyncEvent(SyncEvent.Idle)

    }

}
