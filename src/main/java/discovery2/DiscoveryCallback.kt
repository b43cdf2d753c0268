/*
 * Receives each device that a discovery run's rules accept.
 */
package discovery2

import discovery.DiscoveryDevice

interface DiscoveryCallback {
    fun onDeviceMatched(device: DiscoveryDevice)
}
