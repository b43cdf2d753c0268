package app.gdi

import app.legacy.connection.ConnectionFailureEvent
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.device.datatypes.DeviceProfile
import org.slf4j.LoggerFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * What the device connection code keeps about devices across connections, one instance for the app: the BLE
 * candidates (with their key material) registered by MAC address, the profile of each device whose connection is
 * set up, and the listeners that follow pairing.
 */
class GdiManager private constructor() {

    /** Listeners that follow pairing: the long-term key of a bonding device, pairing details, connection updates. */
    interface Callbacks {
        fun onLongTermKeyReceived(macAddress: String, ediv: ByteArray, rand: ByteArray, ltk: ByteArray)

        fun onPairingDetails(details: ConnectionFailureEvent) {}

        fun onConnectionUpdate(macAddress: String, connectionState: Int)
    }

    private val log = LoggerFactory.getLogger("GDI#GdiManager")

    private val callbacks = CopyOnWriteArraySet<Callbacks>()
    private val candidates = ConcurrentHashMap<String, BluetoothDeviceCandidate>()
    private val connectedProfiles = ConcurrentHashMap<String, DeviceProfile>()

    fun addCallback(callback: Callbacks) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: Callbacks) {
        callbacks.remove(callback)
    }

    /** Keeps [candidate] (and its key material) for [macAddress], replacing an earlier one. */
    fun registerBleCandidate(macAddress: String, candidate: BluetoothDeviceCandidate) {
        candidates[macAddress] = candidate
    }

    fun getCandidate(macAddress: String): BluetoothDeviceCandidate? = candidates[macAddress]

    /** Sets the profile of the device connected under [macAddress]; null clears it. */
    fun setConnectedProfile(macAddress: String, profile: DeviceProfile?) {
        if (profile == null) {
            connectedProfiles.remove(macAddress)
        } else {
            connectedProfiles[macAddress] = profile
        }
    }

    /** Drops all that is kept about the device under [macAddress]. */
    fun forgetDevice(macAddress: String) {
        candidates.remove(macAddress)
        connectedProfiles.remove(macAddress)
    }

    fun notifyStatusChanged(macAddress: String, status: String?) {
        log.info("device status [$macAddress]: $status")
    }

    companion object {
        private val instance = GdiManager()

        @JvmStatic
        fun getInstance(): GdiManager = instance
    }
}
