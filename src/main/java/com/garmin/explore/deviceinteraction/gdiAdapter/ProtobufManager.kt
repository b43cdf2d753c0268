/*
 * Routes protobuf traffic between this app and remote units: incoming messages pass through
 * handleReceived, which sorts them into notifications, requests and responses. Outgoing requests
 * from sendProtobufRequestAsync park a continuation in pendingRequests under a key of request id
 * and unit, until handleResponse, cancelPendingRequest, a failed send or the timeout removes and
 * resumes or cancels it. Incoming requests that no ExploreSyncRequestHandler answers have their
 * protocol ids kept in requestIds, so that a later respondToRequest call is what sends the reply.
 * Listeners see every request, response and reply as it passes.
 */
package com.garmin.explore.deviceinteraction.gdiAdapter

import android.os.Looper
import com.garmin.explore.deviceinteraction.getOrElse
import com.garmin.explore.deviceinteraction.ignoreResult
import lib.device.gdi.model.RequestId
import device.unit.UnitId
import lib.device.gdi.model.toProtocolId
import lib.device.gdi.service.RemoteGdiService
import lib.device.gdi.service.GdiMessageSource.ReceivedMessage
import lib.device.gdi.service.ProtobufListener
import lib.device.gdi.service.handler.ExploreSyncRequestHandler
import lib.device.gdi.service.handler.ProtobufRequestHandler
import lib.device.gdi.service.util.RequestIdGenerator
import com.garmin.proto.generated.GDISmartProto.Smart as GdiMessage
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume

public class ProtobufManager constructor(
        private val remoteService: RemoteGdiService,
        private val listeners: Set<ProtobufListener>,
        private val requestHandlerProvider: u.a<Set<ExploreSyncRequestHandler>>,
) {
    /**
     * Protocol ids of incoming requests still awaiting a reply through respondToRequest; the
     * contains check before adding keeps each id in the list at most once.
     */
    private val requestIds = mutableListOf<Int>()
    /**
     * Each waiting caller of sendProtobufRequestAsync, keyed by request id and unit; whichever
     * path removes an entry first is the one that resumes it, so a later match for the same key
     * finds nothing.
     */
    private val pendingRequests = HashMap<PendingRequestKey, CancellableContinuation<GdiMessage>>()
    private val requestIdGenerator = RequestIdGenerator()
    private val messageHandlers = CopyOnWriteArraySet<ProtobufRequestHandler>()
    /**
     * The provider is queried on every access, so each incoming request sees the handler set as it
     * is at that moment.
     */
    public val requestHandlers: Set<ExploreSyncRequestHandler>
        get() = requestHandlerProvider.get()

    /**
     * Throws when the current thread's looper is not the main looper, guarding the reads and
     * writes of requestIds.
     */
    private fun assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException()
        }
    }

    public fun registerMessageHandler(handler: ProtobufRequestHandler) {
        messageHandlers.add(handler)
    }

    internal suspend fun handleReceived(message: ReceivedMessage) {
        when (message) {
            is ReceivedMessage.Notification -> cancelPendingRequest(message.requestId, message.unitId)
            is ReceivedMessage.Request -> handleRequestMessage(message.macAddress, message.unitId, message.requestId, message.message)
            is ReceivedMessage.Response -> handleResponse(message.requestId, message.unitId, message.message)
        }
    }

    /**
     * Runs in two stages: the ExploreSyncRequestHandlers may answer the request directly;
     * otherwise the id is recorded and the message is offered to the registered
     * ProtobufRequestHandlers.
     */
    private suspend fun handleRequestMessage(macAddress: String, unitId: UnitId, requestId: RequestId, message: GdiMessage) {
        val protocolRequestId = requestId.toProtocolId()
        // invoke the handler on a background thread
        withContext(Dispatchers.b()) {
            listeners.forEach { listener -> listener.onRequest(unitId, requestId.toProtocolId(), message) }
            // mapNotNull runs eagerly, so every handler is called before find picks the first
            // result that is not Unhandled.
            val result = requestHandlers
                    .mapNotNull { handler -> handler.handleRequest(unitId, macAddress, message) }
                    .find { result -> result != ExploreSyncRequestHandler.Result.Unhandled }
            // A handled result that carries no Payload sends nothing, and the message is not
            // passed to the message handlers.
            if (result != null) {
                if (result is ExploreSyncRequestHandler.Result.Payload) {
                    listeners.forEach { it.onRequestResponded(unitId, requestId.toProtocolId(), result.payload) }
                    remoteService.sendResponse(macAddress, requestId.toProtocolId(), result.payload.toByteArray()).ignoreResult()
                }
            } else {
                // The id is recorded on the main thread before any handler sees the message, so a
                // handler that replies at once finds it in requestIds.
                withContext(Dispatchers.Main) {
                    assertMainThread()
                    if (!requestIds.contains(protocolRequestId)) {
                        requestIds.add(protocolRequestId)
                    }
                }
                var wasHandled = false
                for (handler in messageHandlers) {
                    // handleMessage is called before the or, so every handler receives the message
                    // even after one has already handled it.
                    wasHandled = handler.handleMessage(protocolRequestId, message) || wasHandled
                }
                if (!wasHandled) {
                    a1.a.a.a("Received unexpected ExploreSyncService message for %s %s\n%s", macAddress, unitId, message)
                }
            }
        }
    }

    /**
     * Listeners are told of the reply before the check below, even when no recorded request
     * matches requestId.
     */
    public suspend fun respondToRequest(requestId: Int, remoteDeviceAddress: String, unitId: UnitId, message: GdiMessage) {
        listeners.forEach { listener -> listener.onRequestResponded(unitId, requestId, message) }
        // do the serialization on the main thread
        val messageBytes = withContext(Dispatchers.Main) {
            message.toByteArray()
        }
        assertMainThread()
        // remove returns false for an id that was never recorded or has already been answered, so
        // a second reply to the same request is not sent.
        if (requestIds.remove(requestId)) {
            withContext(Dispatchers.a()) {
                remoteService.sendResponse(remoteDeviceAddress, requestId, messageBytes).ignoreResult()
            }
        }
    }

    /**
     * Returns null when the message carries none of the listed services; the caller compares
     * against true, so null counts as not a completion.
     */
    private fun GdiMessage.isCompletionNotification(): Boolean? = when {
        hasGenericItemTransferService() -> genericItemTransferService?.hasSessionCompletedNotification()
        hasExploreSyncService() -> exploreSyncService?.hasSyncFinishedNotification()
        hasInreachMessagingService() -> inreachMessagingService?.run {
            hasActivationStatusNotification() ||
                    hasMessageReceivedNotification() ||
                    hasMessageStatusNotification() ||
                    hasEmergencyMessagingStatusNotification() ||
                    hasMailboxCheckStatusNotification()
        }
        hasInreachTrackingService() -> inreachTrackingService?.hasTrackingStatusNotification()
        hasWifiSetupService() -> wifiSetupService?.run {
            hasAccessPointStartScanNotification() || hasVerifyConnectionNotification()
        }
        else -> null
    }

    /**
     * With the default timeoutMs of 10000, a unit that stays silent for 10 seconds makes
     * withTimeout cancel the wait and throw, and the cancellation handler below drops the pending
     * entry.
     */
    public suspend fun sendProtobufRequestAsync(
        message: GdiMessage,
        unitId: UnitId,
        remoteDeviceAddress: String,
        timeoutMs: Long = 10000L,
    ): GdiMessage = withTimeout(timeoutMs) {
        suspendCancellableCoroutine { continuation ->
            // send the message
            val requestId = requestIdGenerator.next()
            val pendingRequestKey = PendingRequestKey(requestId, unitId)
            // The entry is stored before the send, so a response that arrives during sendRequest
            // can already find its continuation.
            pendingRequests[pendingRequestKey] = continuation
            continuation.invokeOnCancellation { pendingRequests.remove(pendingRequestKey) }

            listeners.forEach { it.onRequestSent(unitId, requestId.toProtocolId(), message) }
            getOrElse(remoteService.sendRequest(remoteDeviceAddress, requestId.toProtocolId(), message.toByteArray()), true, false).let { success ->
                if (success) {
                    // resume immediately if this is a completion notification
                    if (message.isCompletionNotification() == true) {
                        pendingRequests.remove(pendingRequestKey)
                                ?.resume(GdiMessage.newBuilder().j())
                    }
                } else {
                    // When the send does not succeed, the caller is resumed at once rather than
                    // hanging until the timeout.
                    pendingRequests.remove(pendingRequestKey)
                            ?.resume(GdiMessage.newBuilder().j())
                }
            }
        }
    }

    public suspend fun handleResponse(requestId: RequestId, unitId: UnitId, message: GdiMessage) {
        listeners.forEach { it.onResponse(unitId, requestId.toProtocolId(), message) }
        // A response matches only when both its request id and its unit equal those of the
        // request, so the same id coming from another unit is not treated as the answer.
        pendingRequests.remove(PendingRequestKey(requestId, unitId))?.resume(message)
                ?: a1.a.a.a("Received unexpected response for %s from %s (%s)",
                        requestId, unitId, message)
    }

    /**
     * Lets a notification end the wait for a pending request; a key with no entry is ignored.
     */
    public fun cancelPendingRequest(requestId: RequestId, unitId: UnitId) {
        val pendingRequestKey = PendingRequestKey(requestId, unitId)
        pendingRequests.remove(pendingRequestKey)
                ?.let {
                    it.resume(GdiMessage.newBuilder().j())
                }
    }

    public fun addMessageHandler(handler: ProtobufRequestHandler) {
        messageHandlers.add(handler)
    }

    /**
     * Data class equality on both fields is what lets a key rebuilt from an incoming message find
     * the stored continuation.
     */
    private data class PendingRequestKey(
            val requestId: RequestId,
            val unitId: UnitId?,
    )
}
