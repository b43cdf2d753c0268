/*
 * Runs one device discovery session at a time and exposes the devices it has found. startDiscovery
 * stops the current session, then builds an ActiveDiscoveryCheck from a scanner that
 * scannerFactory makes for the criteria, along with an optional probe listener from probeFactory.
 * Every read and replacement of the active session is serialized on a private lock, and
 * getDiscoveredDevices reads from whichever session is current.
 */
package discovery

import android.content.Context
import bluetooth.BluetoothDeviceListener
import com.garmin.device.discovery.ActiveDiscoveryCheck
import discovery2.DiscoveryCriteria
import scanning.DeviceScanner
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DiscoveryManager(
    val scannerFactory: (DiscoveryCriteria) -> DeviceScanner,
    val probeFactory: (() -> BluetoothDeviceListener?)?,
) : DeviceListSource {

    companion object {
        val logger: Logger = LoggerFactory.getLogger("DISC#DiscoveryManager")
    }

    private var activeCheck: ActiveDiscoveryCheck? = null

    private val lock = Any()

    override fun getDiscoveredDevices(matchRules: Boolean, comparator: Comparator<DiscoveryDevice>): List<DiscoveryDevice> {
        return synchronized(lock) {
            // Returns an empty list until the first startDiscovery call.
            activeCheck?.getDiscoveredDevices(matchRules, comparator) ?: emptyList()
        }
    }

    fun startDiscovery(
        criteria: DiscoveryCriteria,
        callback: DiscoveryCallback,
        timeout: Int = 0,
        context: Context? = null
    ) {
        synchronized(lock) {
            // The previous check is stopped before it is replaced, so it is not left running
            // beside the new one.
            stopDiscovery()
            logger.debug("startDiscovery")

            activeCheck = ActiveDiscoveryCheck(
                scannerFactory(criteria),
                callback,
                context,
                criteria,
                timeout,
                probeFactory?.invoke()
            )
        }
    }

    fun stopDiscovery() {
        synchronized(lock) {
            activeCheck?.stop()
        }
    }
}
