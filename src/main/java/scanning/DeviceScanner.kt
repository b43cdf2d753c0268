package scanning

import discovery.DiscoveryCallback
import discovery2.DiscoveryCriteria

/**
 * A source of scanned devices: startScan reports each parsed device, or a failure, to the callback
 * until stopScan.
 */
interface DeviceScanner {
    fun startScan(criteria: DiscoveryCriteria, callback: DiscoveryCallback)

    fun stopScan()
}
