package discovery3

import com.garmin.device.discovery.filter.rules.FilterMatch
import discovery.DiscoveryDevice

interface FilterRule {
    /**
     * The matcher may return null for a device.
     */
    fun getMatcher(): (DiscoveryDevice) -> FilterMatch?
    fun getName(): String?
    fun getTimeoutSeconds(): Long
}
