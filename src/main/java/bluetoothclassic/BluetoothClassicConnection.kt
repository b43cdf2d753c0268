package bluetoothclassic

import android.bluetooth.BluetoothSocket
import android.content.Context
import app.device2.DeviceManager
import app.device5.ClientConfiguration
import app.device5.Gdi
import app.device5.HandshakeBroadcaster
import app.legacy.connection.ConnectionStateListener
import com.garmin.gfdi.GfdiDevice
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * A Bluetooth Classic link that the acceptor took from a known device. Like a BLE GFDI subscriber, it runs the
 * device's GFDI session over the link (here the socket's streams) and reports the handshake's end through
 * HandshakeBroadcaster; the link coming up is reported to [ConnectionStateListener.onDisconnected], which starts
 * the handshake timer.
 */
internal class BluetoothClassicConnection(
    private val macAddress: String,
    private val socket: BluetoothSocket,
    context: Context,
    val config: ClientConfiguration,
) {
    private val appContext = context.applicationContext
    private val logger = LoggerFactory.getLogger("GDI#BluetoothClassicConnection [$macAddress]")
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineName("BluetoothClassicConnection"))

    @Volatile
    private var session: DeviceManager? = null

    fun start(callback: ConnectionStateListener, pairing: Boolean) {
        val session = DeviceManager.getOrCreate(appContext, macAddress, 2)
        this.session = session
        callback.onDisconnected(macAddress)
        scope.launch {
            val hostConfig = Gdi.getOrCreate(appContext).hostConfig
            if (hostConfig == null) {
                HandshakeBroadcaster.notifyHandshakeFailure(macAddress, "No HostConfiguration has been set")
                return@launch
            }
            // Pairing follows the configuration's GUID overwrite choice; known devices are notified on mismatch.
            val guidCheck = if (pairing && config.autoOverwriteCustomerGuid) {
                GfdiDevice.GuidMismatchCheck.AUTO_OVERWRITE_MISMATCH
            } else {
                GfdiDevice.GuidMismatchCheck.NOTIFY_MISMATCH
            }
            try {
                val device = GfdiDevice.openStreams(socket.inputStream, socket.outputStream, macAddress, hostConfig, guidCheck)
                this@BluetoothClassicConnection.session?.let {
                    it.attachDevice(device)
                    it.getProfile()?.let { profile -> HandshakeBroadcaster.notifyHandshakeCompleted(profile) }
                }
            } catch (t: Throwable) {
                logger.error("Failed to create GfdiDevice", t)
                HandshakeBroadcaster.notifyHandshakeFailure(macAddress, "Failed to create GfdiDevice")
            }
        }
    }

    fun close() {
        scope.cancel("BluetoothClassicConnection closed")
        val session = session
        this.session = null
        session?.disconnect()
        ProbeCallback.closeQuietly(socket)
    }
}
