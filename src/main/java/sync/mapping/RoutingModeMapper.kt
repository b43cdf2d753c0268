/*
 * Maps each routing mode to a fixed code: Straight is 1 and Calculated is 2.
 */
package sync.mapping

import com.garmin.sync.RoutingMode

fun routingModeCode(mode: RoutingMode): Int {
    return when (mode) {
        RoutingMode.Straight -> 1
        RoutingMode.Calculated -> 2
    }
}
