package app.map2

import measure.Distance
import ui.stringformat.DisplayLengthUnit

data class ScaleBarScale(
    val friendlyDistance: Distance,
    val actualDistance: Distance,
    val displayLengthUnit: DisplayLengthUnit,
) {
    /** The share of the measured bar that the friendly (rounded down) distance covers. */
    val heightMultiplier: Double
        get() = friendlyDistance.meters / actualDistance.meters
}
