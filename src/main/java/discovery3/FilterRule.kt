/*
 * A discovery filter: a matcher that gives a match or null, plus a minimum wait.
 */
package discovery3

import com.garmin.device.discovery.filter.rules.FilterMatch
import discovery.DiscoveryDevice

interface FilterRule {
    val matcher: (DiscoveryDevice) -> FilterMatch?
    val ruleIdentifier: String?
    val minSecondsElapsed: Long
}
