package app.map

import gx.b_2
import rs.q_2

/**
 * Holds the same five fields that LineDisplaySettings bundles for the flows.
 */
interface LineDisplayPrefs {
    var showNames: Boolean
    var showDistances: Boolean
    var speedIndicatorThresholdInMph: Int
    var tracksOnMapThresholdInMinutes: Int
    var showStatus: Boolean
    val settingsFlow: b_2<LineDisplaySettings>
    val tracksOnMapThresholdFlow: q_2<Int>

    fun stream(): q_2<LineDisplaySettings>
}
