package app.map2

import measure.Distance
import ui.stringformat.DisplayLengthUnit

data class ScaleBarScale(
    val friendlyDistance: Distance,
    val actualDistance: Distance,
    val displayLengthUnit: DisplayLengthUnit,
)
