/*
 * Auth handler that never yields key material. Its deferred result fails on any authenticate
 * message (id 5101) or on close, and reset completes it with an all-null AuthResult. Only the
 * first completion takes effect, because CompletableDeferred ignores later ones.
 */
package quarilix

import com.garmin.gfdi.GfdiException
import com.garmin.gfdi.auth.QuariLixNotAllowedException
import kotlinx.coroutines.CompletableDeferred
import gfdi.messaging.DeviceInfo
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter

class StubAuthHandler(private val messenger: MessageTransport) : AuthHandler2, MessageHandler {
    /**
     * Registers at construction rather than in start, which does nothing.
     */
    init {
        // authenticate message
        messenger.registerHandler(5101, this)
    }

    override fun getConfiguration() = emptySet<Int>()

    private val authResult = CompletableDeferred<AuthResult>()

    override fun start(deviceInfo: DeviceInfo, messenger: MessageTransport) {}

    override fun getAuthResult() = authResult

    override fun close(connectionId: String) {
        authResult.completeExceptionally(GfdiException("StubAuthHandler closed"))
    }

    override fun reset() {
        authResult.complete(AuthResult(null, null, null))
    }

    override fun onMessageReceived(
        id: Int,
        payload: ByteArray,
        responder: ResponseAwaiter
    ) {
        authResult.completeExceptionally(QuariLixNotAllowedException())
    }
}
