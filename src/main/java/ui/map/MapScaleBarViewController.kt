package ui.map

import android.view.View
import core.map.ScaleBar
import core.map.widthPixels
import core.units.amount
import core.units.displayLengthUnit
import core.units.lengthFromAmount
import geo.ScreenPoint
import measurement.length.model.common.lengthInMeters
import ui.settings.units.DistanceSystem
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

/**
 * The offset is relative to the view's window, not to the whole screen.
 */
fun getWindowLocation(view: View): ScreenPoint {
    val coordinates = intArrayOf(0, 0)
    view.getLocationInWindow(coordinates)
    return ScreenPoint(coordinates[0], coordinates[1])
}

fun getScaleBarScale(metersLength: Double, system: DistanceSystem): ScaleBar {
    fun roundDownToPowerOfTen(value: Double) = 10.0.pow(kotlin.math.floor(log10(value)))

    val length = lengthInMeters(metersLength)
    // The unit depends on both the distance system and the length.
    val unit = system.displayLengthUnit(length)

    val displayedLength = length.amount(unit)
    // For example, 170 m gives base 100 and factor 150, so the bar shows 150. A length of 340
    // gives 300, and 0.8 gives 0.8.
    val base = roundDownToPowerOfTen(displayedLength)
    val factor = 1.5 * base

    // Between 1.5 and 2 times the power of ten the bar shows 1.5 of it, otherwise a whole multiple of it.
    val roundedLength =
        if (displayedLength >= factor && displayedLength < 2 * base)
            factor
        else
            base * floor(displayedLength / base)

    return ScaleBar(roundedLength.lengthFromAmount(unit), length, unit)
}

/**
 * Scale bars are considered significantly different if they are not equal
 * and their widths differ by at least 0.001.
 */
fun isSignificantlyDifferent(scaleBar1: ScaleBar, scaleBar2: ScaleBar): Boolean {
    if (scaleBar1 == scaleBar2) return false

    val drawLengthEpsilon = .001
    return !(abs(scaleBar1.widthPixels - scaleBar2.widthPixels) < drawLengthEpsilon)
}
