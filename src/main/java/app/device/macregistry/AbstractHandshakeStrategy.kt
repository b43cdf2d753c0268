package app.device.macregistry

import com.garmin.device.pairing.devices.DeviceInfoDTO
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import pairing3.PairingInitializer

/**
 * Shared steps of the handshake strategies: storing a reconnected device's bonding keys and
 * completing the handshake by starting its sync.
 */
abstract class AbstractHandshakeStrategy(name: String) : HandshakeStrategy {

    private val baseLogger: Logger = LoggerFactory.getLogger("PAIR#$name")

    /**
     * Stores the device's BLE bonding keys, when the link holds all three parts.
     */
    protected fun saveDeviceToLocalDB(device: DeviceInfoDTO) {
        baseLogger.debug("saveDeviceToLocalDB(${device.macAddress})")
        val auth = PairingInitializer.gdiAdapter.getDeviceSession(device.macAddress) ?: return
        val ediv = auth.getSecondaryBlob() ?: return
        val rand = auth.getExtraBlob() ?: return
        val ltk = auth.getMainBlob() ?: return
        PairingInitializer.databaseDelegate.storeLongTermKey(device.macAddress, ediv, rand, ltk)
    }

    /**
     * Ends the handshake: the device's sync is started when [sync] is true.
     */
    protected fun completeHandshake(device: DeviceInfoDTO, sync: Boolean) {
        baseLogger.debug("completeHandshake(${device.macAddress}, sync=$sync)")
        if (sync) {
            PairingInitializer.gdiAdapter.startSync(device, true)
        }
    }
}
