/*
 * Bridges sync traffic between the app and one remote device over protobuf messages. Outgoing
 * start-sync requests are converted by the ProtoConverter, sent through the ProtobufManager and
 * awaited. Incoming requests arrive through onProtobufRequest. It hands typed requests to the
 * registered SyncListener and queues their replies, then routes the raw explore-sync payload to
 * the matching listener callback. Replies go out on a coroutine tied to the unit's job from the
 * CoroutineContextProvider, and the listener sits in an atomic reference so it can be swapped from
 * any thread.
 */
package com.garmin.explore.deviceinteraction.sync

import com.garmin.android.deviceinterface.RemoteDeviceProfile
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.deviceinteraction.gdiAdapter.ProtobufManager
import com.garmin.proto.generated.GDIExploreSyncProto
import core.common.device.interaction.conversion.ProtoConverter
import core.common.device.interaction.getUnitId
import core.common.device.interaction.messaging.CoroutineContextProvider
import core.common.device.interaction.messaging.SyncResponder
import com.garmin.explore.devicedefs.smart.SyncResponse
import core.common.device.interaction.protobuf.ProtobufRequestHandler
import app.library.sync.SyncListener
import core.common.device.interaction.sync.SyncManager
import core.common.proto.messages.DeviceMessage
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Receives requests because it registers itself as a handler. Coroutines it launches use the Main
 * dispatcher from MainScope but take their parent job from the scope provider.
 */
internal class ExploreSyncManagerImpl private constructor(
    private val protobufManager: ProtobufManager,
    private val dataSource: ProtoConverter,
    private val scopeProvider: CoroutineContextProvider,
    val remoteDevice: RemoteDeviceProfile
) : SyncManager, ProtobufRequestHandler, SyncResponder, CoroutineScope by MainScope() {

    /**
     * Null until setListener is called, and incoming requests are refused while it stays null.
     */
    private val listener = AtomicReference<SyncListener>()

    init {
        // Runs after listener is initialized, since that field is declared above, so a request
        // arriving right after registration finds the reference in place. Every instance
        // registers, so each Factory.create call adds one more handler.
        protobufManager.registerMessageHandler(this)
    }

    override fun setListener(listener: SyncListener?) {
        // Passing null detaches the listener. Later requests then return false and
        // notifySyncFailed does nothing.
        this.listener.set(listener)
    }

    /**
     * Suspends until the device answers, and returns null when the converted reply is not a
     * StartSyncResponse.
     */
    override suspend fun sendStartSyncRequest(request: ExploreLibrarySyncService.StartSyncRequest): ExploreLibrarySyncService.StartSyncResponse? {
        val messageType = dataSource.toMessage(request)

        val result =
            protobufManager.sendProtobufRequestAsync(
                messageType,
                remoteDevice.getUnitId(), remoteDevice.macAddress
            )
        return dataSource.toService(result) as? ExploreLibrarySyncService.StartSyncResponse
    }

    /**
     * Each typed overload converts its response to a DeviceMessage and delegates to the overload
     * that does the sending.
     */
    fun sendResponse(
        requestId: Int,
        macAddress: String,
        response: ExploreLibrarySyncService.SyncResponseOne
    ) {
        sendResponse(requestId, remoteDevice.macAddress, dataSource.toMessage(response))
    }

    fun sendResponse(
        requestId: Int,
        macAddress: String,
        response: ExploreLibrarySyncService.SyncResponseThree
    ) {
        sendResponse(requestId, remoteDevice.macAddress, dataSource.toMessage(response))
    }

    fun sendResponse(
        requestId: Int,
        macAddress: String,
        response: ExploreLibrarySyncService.SyncResponseTwo
    ) {
        sendResponse(requestId, remoteDevice.macAddress, dataSource.toMessage(response))
    }

    override fun sendResponse(requestId: Int, macAddress: String, requestMessage: DeviceMessage) {
        val unitId = remoteDevice.getUnitId()
        // When the provider has no job for this unit, the response is not sent and no error is
        // raised.
        scopeProvider.getJob(unitId)?.let {
            // Launching with the unit's job makes the send a child of that job, so cancelling the
            // job cancels a reply still in flight.
            launch(it) {
                protobufManager.respondToRequest(requestId, remoteDevice.macAddress, unitId, requestMessage)
            }
        }
    }

    override fun createResponse(requestId: Int, message: DeviceMessage): SyncResponse? {
        return null
    }

    override suspend fun onProtobufRequest(requestId: Int, protobuf: DeviceMessage): Boolean {
        // Returns false for messages without an explore sync payload, which leaves them for other
        // handlers.
        if (!protobuf.hasExploreSyncService() || protobuf.exploreSyncService == null) {
            return false
        }
        // Read once so that a concurrent setListener cannot change the target part way through
        // dispatch.
        val listener = listener.get() ?: return false
        val proto = protobuf.exploreSyncService
        // Converted separately from proto because the typed checks below use this value, while the
        // when uses the raw payload.
        val exploreSyncService = dataSource.toService(protobuf)

        // A typed request answered here still goes through the when below. If no branch there
        // matches, the method still returns true because a response was already queued.
        if (exploreSyncService is ExploreLibrarySyncService.SyncRequestOne) {
            val response = listener.handleSyncRequestOne(remoteDevice.getUnitId(), exploreSyncService)
            sendResponse(requestId, "", response)
        } else if (exploreSyncService is ExploreLibrarySyncService.SyncRequestTwo) {
            val response = listener.handleSyncRequestTwo(remoteDevice.getUnitId(), exploreSyncService)
            sendResponse(requestId, "", response)
        } else if (exploreSyncService is ExploreLibrarySyncService.SyncRequestThree) {
            val response = listener.handleSyncRequestThree(remoteDevice.getUnitId(), exploreSyncService)
            sendResponse(requestId, "", response)
        }

        when {
            // Only the first present field is dispatched. For example, a payload carrying both a
            // start request and a finished notification reaches onStartSyncRequest only.
            proto.hasStartSyncRequest() -> {
                listener.onStartSyncRequest(
                    this, remoteDevice.getUnitId(), requestId,
                    proto.startSyncRequest
                )
            }
            proto.hasSyncFinishedNotification() -> {
                // Device-sent finish notifications are reported with DeviceReason, unlike
                // notifySyncFailed, which passes the caller's reason.
                listener.onSyncFinished(
                    this, remoteDevice.getUnitId(),
                    proto.syncFinishedNotification, SyncStoppedReason.DeviceReason
                )
            }
            proto.hasChangeSummaryRequest() -> {
                listener.onChangeSummaryRequest(
                    this, remoteDevice.getUnitId(),
                    requestId, proto.changeSummaryRequest
                )
            }
            proto.hasCollectionListWriteRequest() -> {
                listener.onCollectionListWriteRequest(
                    this, remoteDevice.getUnitId(),
                    requestId, proto.collectionListWriteRequest
                )
            }
            proto.hasCollectionReadRequest() -> {
                listener.onCollectionReadRequest(
                    this, remoteDevice.getUnitId(),
                    requestId, proto.collectionReadRequest
                )
            }
            proto.hasCollectionDigestWriteRequest() -> {
                listener.onCollectionDigestWriteRequest(
                    this, remoteDevice.getUnitId(),
                    requestId, proto.collectionDigestWriteRequest
                )
            }
            proto.hasCollectionDigestReadRequest() -> {
                listener.onCollectionDigestReadRequest(
                    this, remoteDevice.getUnitId(),
                    requestId, proto.collectionDigestReadRequest
                )
            }
            proto.hasCollectionDataReadyRequest() -> {
                listener.onCollectionDataReadyRequest(
                    this, remoteDevice.getUnitId(),
                    requestId, proto.collectionDataReadyRequest
                )
            }
            proto.hasWaypointReadRequest() -> {
                listener.onWaypointReadRequest(
                    this, remoteDevice.getUnitId(),
                    requestId, proto.waypointReadRequest
                )
            }
            proto.hasWaypointDigestWriteRequest() -> {
                listener.onWaypointDigestWriteRequest(
                    this, remoteDevice.getUnitId(),
                    requestId, proto.waypointDigestWriteRequest
                )
            }
            proto.hasWaypointDigestReadRequest() -> {
                listener.onWaypointDigestReadRequest(
                    this, remoteDevice.getUnitId(),
                    requestId, proto.waypointDigestReadRequest
                )
            }
            proto.hasWaypointDataReadyRequest() -> {
                listener.onWaypointDataReadyRequest(
                    this, remoteDevice.getUnitId(),
                    requestId, proto.waypointDataReadyRequest
                )
            }
            proto.hasLineDigestWriteRequest() -> {
                // Accepted without notifying the listener
            }
            proto.hasLineDigestReadRequest() -> {
                listener.onLineDigestReadRequest(
                    this, remoteDevice.getUnitId(),
                    requestId, proto.lineDigestReadRequest
                )
            }
            proto.hasLineDataReadyRequest() -> {
                // Accepted without notifying the listener
            }
            proto.hasLineReadRequest() -> {
                listener.onLineReadRequest(
                    this, remoteDevice.getUnitId(),
                    requestId, proto.lineReadRequest
                )
            }
            proto.hasActiveLineDigestWriteRequest() -> {
                // Accepted without notifying the listener
            }
            else -> return exploreSyncService is ExploreLibrarySyncService.SyncRequestOne ||
                exploreSyncService is ExploreLibrarySyncService.SyncRequestTwo ||
                exploreSyncService is ExploreLibrarySyncService.SyncRequestThree
        }

        // Reached from every matched branch, including those that notify no one. In the else case
        // a SyncRequestTwo with no matching field returns true, while a message that matches no
        // field and is no typed request returns false.
        return true
    }

    override fun notifySyncFailed(reason: SyncStoppedReason) {
        // Without a listener the failure is dropped. Otherwise a FAILED status notification is
        // built locally, so listeners handle a failure through the same onSyncFinished path as a
        // device-sent finish.
        listener.get()?.let {
            it.onSyncFinished(
                this, remoteDevice.getUnitId(),
                GDIExploreSyncProto.SyncFinishedNotification.newBuilder()
                    .setStatus(GDIExploreSyncProto.SyncFinishedStatus.SYNC_FINISHED_FAILED)
                    .build(), reason
            )
        }
    }

    /**
     * Factory used to create ExploreSyncManager
     */
    class Factory constructor(
        private val protobufManager: ProtobufManager,
        private val dataSource: ProtoConverter,
        private val scopeProvider: CoroutineContextProvider,
    ) {

        /**
         * Creates a [SyncManager] paired to the given [remoteDevice]
         */
        fun create(remoteDevice: RemoteDeviceProfile): ExploreSyncManagerImpl {
            // Each call builds a new manager that shares this factory's protobuf manager,
            // converter and scope provider, and that manager registers itself as a handler at
            // once.
            return ExploreSyncManagerImpl(protobufManager, dataSource, scopeProvider, remoteDevice)
        }
    }
}
