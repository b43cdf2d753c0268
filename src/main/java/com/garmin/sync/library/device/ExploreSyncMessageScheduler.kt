/*
 * Forwards every sync callback it receives to a single wrapped SyncListener. Callbacks that return
 * Unit are handed to coroutines launched on the RxJava IO scheduler, so the caller returns before
 * the delegate has run. The suspend line callbacks that produce a response are awaited directly in
 * the caller's coroutine so that the response can be returned. All launched work shares one Job,
 * which cancel() ends.
 */
package com.garmin.sync.library.device

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.ActiveLineDigestWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.ActiveLineDigestWriteResponse
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineDataReadyRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineDataReadyResponse
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineDigestWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineDigestWriteResponse
import com.garmin.explore.deviceinteraction.sync.SyncStoppedReason
import com.garmin.proto.generated.GDIExploreSyncProto.ChangeSummaryRequest
import com.garmin.proto.generated.GDIExploreSyncProto.CollectionDataReadyRequest
import com.garmin.proto.generated.GDIExploreSyncProto.CollectionDigestReadRequest
import com.garmin.proto.generated.GDIExploreSyncProto.CollectionDigestWriteRequest
import com.garmin.proto.generated.GDIExploreSyncProto.CollectionListWriteRequest
import com.garmin.proto.generated.GDIExploreSyncProto.CollectionReadRequest
import com.garmin.proto.generated.GDIExploreSyncProto.LineDigestReadRequest
import com.garmin.proto.generated.GDIExploreSyncProto.LineReadRequest
import com.garmin.proto.generated.GDIExploreSyncProto.StartSyncRequest
import com.garmin.proto.generated.GDIExploreSyncProto.SyncFinishedNotification
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDataReadyRequest
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDigestReadRequest
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDigestWriteRequest
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointReadRequest
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asCoroutineDispatcher
import device.unit.UnitId
import app.library.sync.SyncListener
import shared.core.sync.device.listener.SyncManager
import kotlin.coroutines.CoroutineContext

/**
 * Acts as both the listener that callers see and the scope that runs the forwarded work, so each
 * launch inside sendToDelegates uses this class's coroutineContext.
 */
internal class ExploreSyncMessageScheduler(
    private val delegate: SyncListener
) : SyncListener, CoroutineScope {

    /**
     * Parent of every coroutine that sendToDelegates starts. It is a plain Job, so an exception
     * thrown by any forwarded delegate call fails it, and coroutines launched afterwards start
     * already cancelled.
     */
    private val scope = Job()
    /**
     * The getter builds a dispatcher over the shared IO scheduler each time it is read. The
     * scheduler is a thread pool, so two forwarded calls may run at the same time or finish out of
     * order.
     */
    override val coroutineContext: CoroutineContext
        get() = Schedulers.io().asCoroutineDispatcher() + scope


    /**
     * Once the Job is cancelled, coroutines already running are cancelled at their next suspension
     * point. Later launches are created cancelled and never run their body, so every Unit callback
     * after this call does nothing. The suspend line callbacks do not use this Job and still reach
     * the delegate.
     */
    fun cancel() {
        scope.cancel()
    }

    /**
     * Returns as soon as the coroutine is launched, and the R result of sendFunc is discarded. The
     * generic R only allows any delegate method to be passed, whatever its return type.
     */
    fun <R> sendToDelegates(sendFunc: suspend (SyncListener) -> R) {
        launch {
            sendFunc(delegate)
        }
    }

    /**
     * mgr, unitId, requestId and request are captured by the lambda and passed on unchanged, so
     * the delegate receives them later on an IO thread.
     */
    override fun onStartSyncRequest(
        mgr: SyncManager,
        unitId: UnitId,
        requestId: Int,
        request: StartSyncRequest
    ): Unit = sendToDelegates { it.onStartSyncRequest(mgr, unitId, requestId, request) }

    /**
     * Dispatched like the request callbacks, so the delegate may see the finish notification
     * before, or alongside, requests that were forwarded earlier.
     */
    override fun onSyncFinished(
        mgr: SyncManager,
        unitId: UnitId,
        notif: SyncFinishedNotification,
        syncStoppedReason: SyncStoppedReason
    ): Unit = sendToDelegates { it.onSyncFinished(mgr, unitId, notif, syncStoppedReason) }

    override fun onChangeSummaryRequest(
        mgr: SyncManager,
        unitId: UnitId,
        requestId: Int,
        request: ChangeSummaryRequest
    ): Unit = sendToDelegates { it.onChangeSummaryRequest(mgr, unitId, requestId, request) }

    /**
     * <h3>Collection Operations</h3>
     */
    override fun onCollectionListWriteRequest(
        mgr: SyncManager,
        unitId: UnitId,
        requestId: Int,
        request: CollectionListWriteRequest
    ): Unit = sendToDelegates { it.onCollectionListWriteRequest(mgr, unitId, requestId, request) }

    /**
     * The delegate's handling of this write request happens after this method has returned to the
     * caller.
     */
    override fun onCollectionDigestWriteRequest(
        mgr: SyncManager,
        unitId: UnitId,
        requestId: Int,
        request: CollectionDigestWriteRequest
    ): Unit = sendToDelegates { it.onCollectionDigestWriteRequest(mgr, unitId, requestId, request) }

    override fun onCollectionDataReadyRequest(
        mgr: SyncManager,
        unitId: UnitId,
        requestId: Int,
        request: CollectionDataReadyRequest
    ): Unit = sendToDelegates { it.onCollectionDataReadyRequest(mgr, unitId, requestId, request) }

    override fun onCollectionDigestReadRequest(
        mgr: SyncManager,
        unitId: UnitId,
        requestId: Int,
        request: CollectionDigestReadRequest
    ): Unit = sendToDelegates { it.onCollectionDigestReadRequest(mgr, unitId, requestId, request) }

    override fun onCollectionReadRequest(
        mgr: SyncManager,
        unitId: UnitId,
        requestId: Int,
        request: CollectionReadRequest
    ): Unit = sendToDelegates { it.onCollectionReadRequest(mgr, unitId, requestId, request) }

    /**
     * <h3>Waypoint Operations</h3>
     */
    override fun onWaypointDigestWriteRequest(
        mgr: SyncManager,
        unitId: UnitId,
        requestId: Int,
        request: WaypointDigestWriteRequest
    ): Unit =
        sendToDelegates { it.onWaypointDigestWriteRequest(mgr, unitId, requestId, request) }


    override fun onWaypointDataReadyRequest(
        mgr: SyncManager,
        unitId: UnitId,
        requestId: Int,
        request: WaypointDataReadyRequest
    ): Unit =
        sendToDelegates { it.onWaypointDataReadyRequest(mgr, unitId, requestId, request) }

    override fun onWaypointDigestReadRequest(
        mgr: SyncManager,
        unitId: UnitId,
        requestId: Int,
        request: WaypointDigestReadRequest
    ): Unit =
        sendToDelegates { it.onWaypointDigestReadRequest(mgr, unitId, requestId, request) }

    override fun onWaypointReadRequest(
        mgr: SyncManager,
        unitId: UnitId,
        requestId: Int,
        request: WaypointReadRequest
    ): Unit =
        sendToDelegates { it.onWaypointReadRequest(mgr, unitId, requestId, request) }

    /**
     * <h3>Line Operations</h3>
     */
    override suspend fun onLineDigestWriteRequest(
        unitId: UnitId,
        request: LineDigestWriteRequest
    ): LineDigestWriteResponse =
        delegate.onLineDigestWriteRequest(unitId, request)

    override fun onLineDigestReadRequest(
        mgr: SyncManager,
        unitId: UnitId,
        requestId: Int,
        request: LineDigestReadRequest
    ): Unit =
        sendToDelegates { it.onLineDigestReadRequest(mgr, unitId, requestId, request) }

    /**
     * Called directly rather than through sendToDelegates, so it runs in the caller's coroutine
     * and thread. Any exception from the delegate reaches the caller instead of failing the shared
     * Job.
     */
    override suspend fun onLineDataReadyRequest(
        unitId: UnitId,
        request: LineDataReadyRequest
    ): LineDataReadyResponse =
        delegate.onLineDataReadyRequest(unitId, request)

    override fun onLineReadRequest(
        mgr: SyncManager,
        unitId: UnitId,
        requestId: Int,
        request: LineReadRequest
    ): Unit =
        sendToDelegates { it.onLineReadRequest(mgr, unitId, requestId, request) }

    /**
     * Like the other suspend line callbacks, the caller waits for the delegate's response, and
     * cancel() does not stop this call.
     */
    override suspend fun onActiveLineDigestWriteRequest(
        unitId: UnitId,
        request: ActiveLineDigestWriteRequest
    ): ActiveLineDigestWriteResponse =
        delegate.onActiveLineDigestWriteRequest(unitId, request)
}
