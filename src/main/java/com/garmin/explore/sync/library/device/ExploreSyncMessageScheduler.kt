/*
 * Routes every SyncRequestSender call to the delegate last given to setDelegate, but only when the
 * call's unitId equals the unit stored alongside that delegate. The shared state is two
 * AtomicReferences that setDelegate fills and clear empties. Each request reads them at its start.
 * Suspending requests go through sendToDelegateForUnit and the one non-suspending callback goes
 * through withDelegateForUnit. Both return a FAILED SyncFinishedNotification rather than throwing,
 * so until setDelegate has run with a session that has a unit, every call yields FAILED.
 */
package com.garmin.explore.sync.library.device

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.ActiveLineDigestWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.ChangeSummaryRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDataReadyRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDigestReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDigestWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionListWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineDataReadyRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineDigestReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineDigestWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncFinishedNotification
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncFinishedStatus
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDataReadyRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDigestReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDigestWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointReadRequest
import com.garmin.explore.deviceinteraction.sync.SyncStoppedReason
import device.unit.UnitId
import explore.sync.SyncRequestSender
import java.util.concurrent.atomic.AtomicReference

/**
 * Forwards sync requests to the current delegate when the request's unit matches the delegate's unit;
 * otherwise answers with a failed sync finished notification.
 */
class ExploreSyncMessageScheduler : SyncRequestSender {

    /**
     * Unit of the delegate's device. It is null after clear, or when the delegate is not a
     * DeviceSyncSession or has no device unit, and a null here makes every request return FAILED.
     */
    @JvmField
    val currentUnitId = AtomicReference<UnitId?>()
    /**
     * Receiver of forwarded calls. It is replaced as a whole by setDelegate and emptied by clear.
     */
    @JvmField
    val currentDelegate = AtomicReference<SyncRequestSender?>()

    /**
     * This method clears the current unit and delegate.
     */
    fun clear() {
        // The unit is emptied before the delegate. A request read between these two sets sees a
        // delegate with no unit and returns FAILED through the unit check.
        this.currentUnitId.set(null)
        this.currentDelegate.set(null)
    }

    /**
     * Runs currentReqFunc with the delegate as receiver, without suspending. The delegate is read
     * once into a local, so the lambda runs on the instance that passed the null check even if
     * setDelegate swaps it meanwhile.
     */
    fun withDelegateForUnit(
        unitId: UnitId, currentReqFunc: SyncRequestSender.() -> ExploreLibrarySyncService
    ): ExploreLibrarySyncService {
        val currentDelegate = currentDelegate.get()
        if (currentDelegate == null) {
            return ExploreLibrarySyncService.SyncFinishedNotification(SyncFinishedStatus.FAILED)
        }
        // For example, with U1 stored and a call for U2, the comparison fails and FAILED is
        // returned without running currentReqFunc.
        return if (currentUnitId.get() != null && currentUnitId.get() == unitId) {
            currentReqFunc(currentDelegate)
        } else {
            ExploreLibrarySyncService.SyncFinishedNotification(SyncFinishedStatus.FAILED)
        }
    }

    /**
     * Suspending counterpart of withDelegateForUnit. The unit and the delegate are each read once
     * into locals, so the comparison and the forwarded call use one snapshot of each.
     */
    suspend fun sendToDelegateForUnit(
        unitId: UnitId, sendFunc: suspend SyncRequestSender.() -> ExploreLibrarySyncService
    ): ExploreLibrarySyncService {
        val currentDelegate = currentDelegate.get()
        if (currentDelegate == null) {
            return ExploreLibrarySyncService.SyncFinishedNotification(SyncFinishedStatus.FAILED)
        }
        val currentUnit = currentUnitId.get()
        if (currentUnit == null) {
            return ExploreLibrarySyncService.SyncFinishedNotification(SyncFinishedStatus.FAILED)
        }
        return if (currentUnit == unitId) {
            // Invokes the suspend extension lambda with the delegate as its receiver and returns
            // the delegate's result unchanged.
            sendFunc(currentDelegate)
        } else {
            ExploreLibrarySyncService.SyncFinishedNotification(SyncFinishedStatus.FAILED)
        }
    }

    /**
     * This method sets the delegate for the scheduler and remembers the unit of its device.
     *
     * @param delegate The delegate that requests are forwarded to
     */
    fun setDelegate(delegate: SyncRequestSender) {
        // The safe cast yields null for any delegate that is not a DeviceSyncSession. That
        // delegate is still stored, but every request to it then fails the unit check.
        val unitId = (delegate as? DeviceSyncSession)?.device?.unitId
        // The unit is set before the delegate. A request read between the two sets may see the new
        // unit with the previous delegate.
        this.currentUnitId.set(unitId)
        this.currentDelegate.set(delegate)
    }

    /**
     * Every suspending override follows this shape: it hands its own arguments unchanged to the
     * same method on the delegate, or gets FAILED back from sendToDelegateForUnit.
     */
    override suspend fun sendSyncStart(
        unitId: UnitId, macAddress: String, request: CollectionDigestWriteRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            // Inside the lambda the innermost implicit receiver is the delegate, so this call
            // reaches the delegate rather than recursing into the scheduler.
            sendSyncStart(unitId, macAddress, request)
        }
    }

    override suspend fun sendLibraryUpdate(
        unitId: UnitId, macAddress: String, request: CollectionDataReadyRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendLibraryUpdate(unitId, macAddress, request)
        }
    }

    override suspend fun sendTrackingEvent(
        unitId: UnitId, macAddress: String, request: LineDigestReadRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendTrackingEvent(unitId, macAddress, request)
        }
    }

    override suspend fun sendCourseUpdate(
        unitId: UnitId, macAddress: String, request: CollectionListWriteRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendCourseUpdate(unitId, macAddress, request)
        }
    }

    override suspend fun sendLineUpdate(
        unitId: UnitId, macAddress: String, request: LineDigestWriteRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendLineUpdate(unitId, macAddress, request)
        }
    }

    override suspend fun sendItemDelete(
        unitId: UnitId, macAddress: String, request: WaypointReadRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendItemDelete(unitId, macAddress, request)
        }
    }

    override suspend fun sendRoutingUpdate(
        unitId: UnitId, macAddress: String, request: WaypointDigestWriteRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendRoutingUpdate(unitId, macAddress, request)
        }
    }

    override suspend fun sendWaypointUpdate(
        unitId: UnitId, macAddress: String, request: WaypointDigestReadRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendWaypointUpdate(unitId, macAddress, request)
        }
    }

    override suspend fun sendDeviceSettings(
        unitId: UnitId, macAddress: String, request: CollectionReadRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendDeviceSettings(unitId, macAddress, request)
        }
    }

    override fun onSyncFinished(
        unitId: UnitId,
        notification: SyncFinishedNotification,
        syncStoppedReason: SyncStoppedReason,
        isHistoricalSyncForceSkip: Boolean
    ): ExploreLibrarySyncService {
        // onSyncFinished is not a suspend function, so it goes through withDelegateForUnit. The
        // delegate is called with all four arguments, including isHistoricalSyncForceSkip.
        return withDelegateForUnit(unitId) {
            // Here this is the lambda's receiver, the delegate, not the scheduler, so the call
            // does not recurse.
            this.onSyncFinished(
                unitId, notification, syncStoppedReason, isHistoricalSyncForceSkip
            )
        }
    }

    /**
     * Forwarded like the others. A call for a unit other than the stored one returns FAILED and
     * never reaches the delegate.
     */
    override suspend fun sendActiveLines(
        unitId: UnitId,
        macAddress: String,
        request: LineDataReadyRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendActiveLines(unitId, macAddress, request)
        }
    }

    /**
     * Forwarded only when a delegate and a matching stored unit are both present; otherwise the
     * result is FAILED.
     */
    override suspend fun sendMapUpdate(
        unitId: UnitId,
        macAddress: String,
        request: ActiveLineDigestWriteRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendMapUpdate(unitId, macAddress, request)
        }
    }

    /**
     * Same check as the other requests: a null delegate, a null unit or a different unit gives
     * FAILED.
     */
    override suspend fun sendItemRequest(
        unitId: UnitId,
        macAddress: String,
        request: WaypointDataReadyRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendItemRequest(unitId, macAddress, request)
        }
    }

    /**
     * The delegate's reply is returned as is; the scheduler itself only adds FAILED results.
     */
    override suspend fun sendStatus(
        unitId: UnitId, macAddress: String, request: CollectionDigestReadRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendStatus(unitId, macAddress, request)
        }
    }

    /**
     * Forwarded unchanged when the stored unit matches this unitId.
     */
    override suspend fun sendCapabilities(
        unitId: UnitId, macAddress: String, request: LineReadRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendCapabilities(unitId, macAddress, request)
        }
    }

    /**
     * Same forwarding as the other requests. Like every method here, it never waits on or locks
     * the shared references.
     */
    override suspend fun sendGroupUpdate(
        unitId: UnitId, macAddress: String, request: ChangeSummaryRequest
    ): ExploreLibrarySyncService {
        return sendToDelegateForUnit(unitId) {
            sendGroupUpdate(unitId, macAddress, request)
        }
    }
}
