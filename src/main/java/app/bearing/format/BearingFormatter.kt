/*
 * Turns radian angles into whole-degree bearing text labelled by north reference, using Android
 * string resources. Every formatting path converts radians to degrees, rounds through
 * wholeDegrees, and lets formatBearing pick the template, with a missing value becoming empty
 * text, null or the no-data string.
 */
package app.bearing.format

import android.content.res.Resources
import com.garmin.android.apps.explore.R
import app.map2.BearingInfo
import app.map2.toBearing
import geo3.BearingConverter
import measure.Angle as Angles
import kotlin.math.roundToInt
import ui.settings.units.BearingReference

class BearingFormatter(private val resources: Resources) {

    fun formatBearingInfo(bearingInfo: BearingInfo): String {
        return formatBearing(angle = bearingInfo.angle, bearingReference = bearingInfo.bearingReference)
    }

    fun formatBearing(angle: Angles, bearingReference: BearingReference): String {
        // A NaN angle yields an empty string before any resource lookup.
        val d = wholeDegreesFromRadians(angle) ?: return ""
        return when (bearingReference) {
            BearingReference.MAGNETIC_NORTH -> resources.getString(
                R.string.bearing_format_magnetic_north,
                d,
            )

            BearingReference.TRUE_NORTH -> resources.getString(R.string.bearing_format_true_north, d)
        }
    }

    fun formatWithDeclination(
        trueBearing: Angles,
        declination: Angles?,
        bearingReference: BearingReference,
    ): String? {
        // Applies the declination to the true bearing before expressing it in the chosen
        // reference; a null result skips formatting and returns null.
        val bearing = BearingConverter(declination).fromTrue(trueBearing).toBearing(bearingReference)
        return bearing?.let {
            formatBearing(
                angle = bearing,
                bearingReference = bearingReference,
            )
        }
    }

    // Rounds to whole degrees and wraps the result into 0..359
    fun wholeDegrees(degrees: Double): Int? {
        if (degrees.isNaN()) {
            return null
        }

        val roundDegrees = degrees.roundToInt()
        // For example, -1.2 rounds to -1 and becomes 359, while 359.6 rounds to 360 and becomes 0.
        return when {
            roundDegrees < 0 -> roundDegrees + 360
            roundDegrees > 359 -> roundDegrees - 360
            else -> roundDegrees
        }
    }

    fun wholeDegreesFromRadians(radians: Angles): Int? {
        // Normalizes first, then multiplies by 180/π, so π/2 radians gives 90.
        return wholeDegrees(radians.normalized().radians * (180.0 / Math.PI))
    }


    fun formatBearingInfoOrNoData(bearingInfo: BearingInfo?): String {
        return bearingInfo?.let { formatBearingInfo(bearingInfo = bearingInfo) }
            ?: resources.getString(R.string.info_field_value_no_data)
    }


}
