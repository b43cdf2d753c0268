/*
 * Handles out-of-band passkey messages (id 5112) by saving the passkey for the other link of a
 * dual Bluetooth connection. start must run first, because it creates the coroutine scope and
 * records the device info that onMessageReceived reads; close cancels that scope. A short payload
 * gets LENGTH_ERROR and a single link gets ACK with 1. A dual link gets ACK with 0, and then the
 * key is stored.
 */
package quarilix

import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.util.launchAndRespond
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import gfdi.messaging.DeviceFeatureHandler
import gfdi.messaging.DeviceInfo
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter

/**
 * Handles oob passkey exchange.
 */
class OutOfBandPasskeyHandler(
    private val authDelegate: AuthKeyStore
) : DeviceFeatureHandler, MessageHandler {

    private lateinit var scope: CoroutineScope
    private lateinit var deviceInfo: DeviceInfo

    override fun getConfiguration(): Set<Int> = emptySet()

    override fun start(deviceInfo: DeviceInfo, messenger: MessageTransport) {
        scope = CoroutineScope(CoroutineName("OutOfBandPasskeyHandler"))
        this.deviceInfo = deviceInfo
        // out of band passkey message
        messenger.registerHandler(5112, this)
    }

    override fun close(connectionId: String) {
        scope.cancel("OutOfBandPasskeyHandler closed")
    }

    override fun onMessageReceived(
        id: Int,
        payload: ByteArray,
        responder: ResponseAwaiter
    ) {
        // The passkey is the first 16 bytes; longer payloads are accepted and the extra bytes are
        // ignored.
        if (payload.size < 16) {
            responder.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
            return
        }

        if (!deviceInfo.isDualBluetoothConnection) {
            responder.launchAndRespond(scope, ResponseStatus.ACK, byteArrayOf(1))
            return
        }

        responder.launchAndRespond(scope, ResponseStatus.ACK, byteArrayOf(0))

        val bleMacAddress = deviceInfo.bleMacAddress
        val btcMacAddress = deviceInfo.btcMacAddress

        // the passkey is stored under the address of the other connection
        val connection = if (deviceInfo.connectionId == btcMacAddress) {
            bleMacAddress
        } else {
            btcMacAddress
        }

        if (connection != null) {
            val passkey = payload.copyOfRange(0, 16)
            authDelegate.storeSessionKey(connection, passkey)
        }
    }
}
