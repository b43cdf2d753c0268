/*
 * Supplies the list of discovered devices, given a rule-matching flag and a sort comparator.
 */
package discovery

import com.garmin.device.discovery.DiscoveredDevice

interface DeviceListSource {
    fun getDiscoveredDevices(matchRules: Boolean = false, comparator: Comparator<DiscoveryDevice> =
        DiscoveredDevice.comparator): List<DiscoveryDevice>
}
