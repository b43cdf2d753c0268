/*
 * Holds the scale-bar helpers: rounding a measured distance down to a readable length, reading a
 * view's window position, and deciding whether a new scale differs enough from the last one to
 * redraw.
 */
package app.map2

import android.view.View
import app.bearing.format.chooseDisplayUnit
import app.bearing.format.fromMeters
import app.bearing.format.toMeters
import measure.Distance
import geo3.PixelOffset
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import ui.settings.units.DistanceSystem

internal fun createScaleBar(distanceMeters: Double, distanceSystem: DistanceSystem): ScaleBarScale {
    return  createScaleState(distanceMeters, distanceSystem)
}

/**
 * Rounds the display length down to its leading digit at its power of ten, except that values from
 * 1.5 up to 2 times that power become 1.5 times it. For example, 370 gives order 100 and a scale
 * of 300, while 170 gives 150. The length must be positive for log10.
 */
private fun createScaleState(distanceMeters: Double, distanceSystem: DistanceSystem): ScaleBarScale {
    var distanceMeters = distanceMeters
    distanceMeters = Distance.roundMeters(distanceMeters * 1.0)
    val displayUnit = distanceSystem.chooseDisplayUnit(distanceMeters)
    val roundedDisplayLength = distanceMeters.fromMeters(displayUnit)
    val order = floorToPowerOfTen(roundedDisplayLength)
    val series = floor(roundedDisplayLength / order) * order
    val c = (1.5 * order)
    val d = 2 * order

    val smallScale = if (roundedDisplayLength >= c && roundedDisplayLength < d) {
        1.5 * order
    } else {
        series
    }
    val scaleState = ScaleBarScale(Distance.fromMeters(toMeters(smallScale, displayUnit)), Distance.fromMeters(distanceMeters), displayUnit)
    return scaleState
}

/**
 * For 0.37 this returns 0.1, and for 4200 it returns 1000.
 */
private fun floorToPowerOfTen(value: Double): Double {
    return 10.0.pow(floor(log10(value)))
}

internal fun locationOf(view: View): PixelOffset {
    return locationInWindow(view)
}

private fun locationInWindow(view: View): PixelOffset {
    // getLocationInWindow fills the array with x first, then y.
    val coords = intArrayOf(0, 0)
    view.getLocationInWindow(coords)
    return PixelOffset(coords[0], coords[1])
}

/**
 * Equal scales never count as changed. Unequal ones count only if their height multipliers differ
 * by 0.001 or more, so scales that differ in other fields but have near-equal heights are treated
 * as unchanged.
 */
internal fun isScaleChanged(newScale: ScaleBarScale, oldScale: ScaleBarScale): Boolean {
    if (newScale == oldScale) {
        return false
    } else {
        val delta = abs(newScale.heightMultiplier - oldScale.heightMultiplier)
        return !(delta < 0.001)
    }
}
