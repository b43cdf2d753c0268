/*
 * Turns nullable navigation values into display strings, handing each kind of value to its
 * injected formatter. Every method falls back to the same no-data string resource when its value
 * is null. Unit choices come from the DistanceSystem or BearingReference passed on each call, and
 * the class keeps no mutable state.
 */
package app.infofield

import android.content.res.Resources
import android.text.format.DateUtils
import app.bearing.format.BearingFormatter
import app.bearing.format.DisplayUnits
import app.bearing.format.DistanceFormatter
import app.bearing.format.DurationFormatter
import app.bearing.format.ElevationFormatter
import app.map2.BearingInfo
import app.settings3.formatDate
import com.garmin.android.apps.explore.R
import geo3.Bearing
import geomath.CompassReference
import java.util.Date
import measure.Angle
import measure.Distance
import measure.DoubleMath
import ui.settings.units.BearingReference
import ui.settings.units.DistanceSystem
import ui.stringformat.DateFormatter
import ui.stringformat.SpeedFormatter

class FieldValueFormatter(
    private val resources: Resources,
    private val distanceFormatter: DistanceFormatter,
    private val durationFormatter: DurationFormatter,
    private val speedFormatter: SpeedFormatter,
    private val bearingFormatter: BearingFormatter,
    private val dateFormatter: DateFormatter,
    private val elevationFormatter: ElevationFormatter,
) {
    /**
     * The integer is taken as degrees, converted to an Angle in radians and marked as a course;
     * e.g. 90 becomes about 1.5708 radians.
     */
    fun formatBearing(bearing: Int?, bearingReference: BearingReference) = bearing?.let {
        bearingFormatter.formatBearingInfo(
            BearingInfo(
                // degrees to radians
                angle = Angle(it.toDouble() * 0.017453292519943295),
                compassReference = CompassReference.Course,
                bearingReference = bearingReference,
            )
        )
    } ?: resources.getString(R.string.info_field_value_no_data)

    /**
     * The display unit is chosen from both the caller's unit system and the distance value itself.
     */
    fun formatDistance(distance: Double?, distanceSystem: DistanceSystem) = distance?.let {
        distanceFormatter.formatRounded(
            distance = it,
            displayUnit = DisplayUnits.chooseDisplayUnit(distanceSystem, it)
        )
    } ?: resources.getString(R.string.info_field_value_no_data)

    /**
     * The duration arrives in seconds and is scaled to milliseconds before formatting; e.g. 90
     * becomes 90000.
     */
    fun formatDuration(duration: Long?) = duration?.let {
        durationFormatter.formatDurationText(it * DateUtils.SECOND_IN_MILLIS)
    } ?: resources.getString(R.string.info_field_value_no_data)

    fun formatElevation(elevation: Double?, distanceSystem: DistanceSystem) = elevation?.let {
        elevationFormatter.formatDecimalWithUnit(it, distanceSystem)
    } ?: resources.getString(R.string.info_field_value_no_data)

    /**
     * The input is in meters per second; the display unit comes from an extension on
     * DistanceSystem supplied by speedFormatter, and one decimal place is requested.
     */
    fun formatSpeed(speed: Double?, distanceSystem: DistanceSystem) = speed?.let {
        speedFormatter.formatSpeed(
            speedMetersPerSecond = it,
            speedDisplayUnit = with(speedFormatter) { distanceSystem.speedUnitFor() },
            speedDecimalFormat = SpeedFormatter.SpeedDecimalFormat.OneDecimal
        )
    } ?: resources.getString(R.string.info_field_value_no_data)

    /**
     * A date whose formatDate string differs from the one for currentDate gets the long day form;
     * a matching date shows only the short time.
     */
    fun formatDate(date: Date?, currentDate: Date) = date?.let {
        if (date.formatDate() != currentDate.formatDate()) {
            dateFormatter.formatLongAs(date, DateFormatter.Style.DAY)
        } else {
            dateFormatter.formatShortAs(date, DateFormatter.Style.TIME)
        }
    } ?: resources.getString(R.string.info_field_value_no_data)

    /**
     * A null bearing and a bearing with no magnetic component both end up as the no-data string.
     */
    fun formatCompassBearing(compassBearing: Bearing?) = compassBearing?.compassDirectionResId()
        ?.let { resources.getString(it) ?: resources.getString(R.string.info_field_value_no_data) }
        ?: resources.getString(R.string.info_field_value_no_data)
}
