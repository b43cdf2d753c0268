/*
 * Routes incoming protobuf requests to registered listeners and response outcomes to pending
 * listeners. findListener picks the first entry of listeners whose canHandle accepts the message,
 * and otherwise uses the fallback listener only if it also accepts. dispatchRequest then runs that
 * listener's handleRequest on a dedicated background thread. Responses are matched by request id
 * in pendingListeners, and each entry is removed and notified once. A single lazily created
 * instance is exposed through the companion object.
 */
package com.garmin.device.protobuf.handler

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import ch.qos.logback.classic.Logger
import com.garmin.device.datatypes.capabilities.CapabilitiesRegistry
import com.garmin.device.datatypes.configuration.BitCapability
import com.garmin.device.protobuf.handler.request.RequestListener
import com.garmin.logging.Loggers
import com.garmin.protocol.message.SmartMessage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class ProtobufManager : IProtobufManager {

    private val lock = ByteArray(0)
    private val started = AtomicBoolean(false)
    private val listeners = CopyOnWriteArrayList<RequestListener>()
    /**
     * Consulted only after every entry in listeners has declined the message.
     */
    private var fallbackListener = AtomicReference<RequestListener?>(null)

    /**
     * Keyed by request id. An entry is removed on its first response or failure, so a later
     * message for the same id finds nothing and is ignored.
     */
    private val pendingListeners: ConcurrentHashMap<Int, ResponseListener> = ConcurrentHashMap()

    /**
     * The thread is created and started on the first post. Tasks then run one at a time, in the
     * order they were posted, on its looper.
     */
    internal val backgroundThread: Handler by lazy {
        val thread = HandlerThread("PROTO_MANAGER_THREAD")
        thread.start()
        Handler(thread.looper)
    }

    fun registerCapabilities(capabilitiesProvider: () -> CapabilitiesRegistry) {
        // Only takes the lock; the provider is not used.
        synchronized(lock) {

        }
    }

    override fun isStarted(): Boolean = started.get()

    fun findListener(
        message: SmartMessage,
        deviceId: Long,
        address: String,
        capabilities: Set<BitCapability>
    ): RequestListener? {
        // Registration order decides: the first accepting listener wins, even when later ones
        // could also handle the message. Iteration works on a snapshot of the list.
        val listener = listeners.firstOrNull { it.canHandle(message, deviceId, address, capabilities) }
        return if (listener != null) {
            listener
        } else {
            // Returns null when neither a listener nor the fallback accepts the message.
            fallbackListener.get()?.takeIf { it.canHandle(message, deviceId, address, capabilities) }
        }
    }

    fun dispatchRequest(
        ctx: Context,
        listener: RequestListener,
        deviceId: Long,
        address: String,
        requestId: Int,
        message: SmartMessage
    ) {
        // Returns immediately; handleRequest runs later on the background thread.
        backgroundThread.post(
            IncomingRequestTask(
                requestId, deviceId, address, listener, ctx, message
            )
        )
    }

    fun handleResponseMessage(requestId: Int, message: SmartMessage?) {
        // Using remove rather than get means each id is notified at most once, even if both a
        // message and a failure arrive for it.
        val listener = pendingListeners.remove(requestId)
        if (listener != null) {
            // A null message is reported as a failure, the same as handleResponseFailure.
            if (message != null) {
                listener.onResponseReceived(requestId, message)
            } else {
                listener.onResponseFailed(requestId)
            }
        }
    }

    fun handleResponseFailure(requestId: Int) {
        val listener = pendingListeners.remove(requestId)
        if (listener != null) {
            listener.onResponseFailed(requestId)
        }
    }

    class IncomingRequestTask(
        private val requestId: Int,
        private val deviceId: Long,
        private val address: String,
        private val listener: RequestListener,
        private val ctx: Context,
        private val message: SmartMessage
    ) : Runnable {
        override fun run() {
            // Exceptions are logged here so that one failing listener does not end the shared
            // looper thread that later tasks run on.
            try {
                listener.handleRequest(ctx, deviceId, address, requestId, message)
            } catch (ex: Exception) {
                logger.error(
                    "Failed handling protobuf request for $deviceId $address $requestId", ex
                )
            }
        }
    }

    companion object {
        /**
         * Lets Java callers use a static getInstance(). The lazy delegate creates the manager only
         * once.
         */
        @JvmStatic
        val instance: IProtobufManager by lazy { ProtobufManager() }

        val logger: Logger = Loggers.getLogger("ProtobufManager")
    }
}
