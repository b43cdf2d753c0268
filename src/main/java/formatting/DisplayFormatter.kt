/*
 * Turns chart values in meters, pace and speed into display strings for the user's distance
 * system, which picks both the numeric unit and the label resource. The system is read from the
 * units preference once, when the formatter is built, so only new instances see later preference
 * changes. Distance and elevation methods return an empty string for NaN input, while pace and
 * speed go to the injected formatters unchanged. The axis formatters reach it through the
 * MetricsFormatter interface.
 */
package formatting

import android.content.res.Resources
import app.bearing.format.DisplayUnits
import app.bearing.format.DistanceFormatter
import app.bearing.format.ElevationFormatter
import app.units.UnitPreferences
import com.garmin.android.apps.explore.R
import quantity.Distance
import ui.settings.units.DistanceSystem
import ui.stringformat.DisplayLengthUnit
import ui.stringformat.SpeedFormatter

class DisplayFormatter(
    private val paceFormatter: PaceFormatter,
    private val elevationFormatter: ElevationFormatter,
    private val distanceFormatter: DistanceFormatter,
    private val speedFormatter: SpeedFormatter,
    private val resources: Resources,
    unitsSettingsRepository: UnitPreferences
) : MetricsFormatter {

    /**
     * Every when below branches on this snapshot and is used as an expression, so each must cover
     * every DistanceSystem value or it will not compile.
     */
    private val distanceSystem: DistanceSystem =
        unitsSettingsRepository.distanceSystemPreference.get()

    override fun getUnitFactor(): Float {
        // Converts one meter into the unit from getDisplayLengthUnit, giving the scale factor from
        // meters to the meters or feet shown on screen.
        return DisplayUnits.fromMeters(1 * 1.0, getDisplayLengthUnit()).toFloat()
    }

    override fun formatDistance(distanceMeters: Float, maxDistance: Float): String {
        return if (distanceMeters.isNaN()) {
            ""
        } else {
            // The unit comes from maxDistance rather than from the value itself, so every label
            // formatted with the same maximum uses one unit.
            val unit = DisplayUnits.chooseDisplayUnit(distanceSystem, maxDistance * 1.0)
            distanceFormatter.formatValue(distanceMeters * 1.0, unit)
        }
    }

    override fun formatElevation(elevationMeters: Float): String {
        return if (elevationMeters.isNaN()) {
            ""
        } else {
            elevationFormatter.formatDecimal(elevationMeters * 1.0, getDisplayLengthUnit())
        }
    }

    override fun formatPaceWithUnit(value: Float): String {
        // The pace label follows the distance system; NAUTICAL shares the per-kilometer label with
        // METRIC.
        val paceUnit = when (distanceSystem) {
            DistanceSystem.METRIC, DistanceSystem.NAUTICAL -> resources.getString(R.string.label_per_km_abv)
            DistanceSystem.US -> resources.getString(R.string.label_per_mile_abv)
            DistanceSystem.NAUTICAL_US -> resources.getString(R.string.label_per_nm_abv)
        }
        return resources.getString(R.string.value_and_measurement_unit, formatPace(value), paceUnit)
    }

    override fun formatSpeedWithUnit(value: Float): String {
        val speedUnit = when (distanceSystem) {
            DistanceSystem.METRIC -> resources.getString(R.string.label_speed_kilometers_per_hour_abv)

            DistanceSystem.US -> resources.getString(R.string.label_speed_miles_per_hour_abv)
            DistanceSystem.NAUTICAL, DistanceSystem.NAUTICAL_US -> resources.getString(R.string.label_speed_knots)
        }
        return resources.getString(
            R.string.value_and_measurement_unit,
            speedFormatter.formatDecimal(value.toDouble(), SpeedFormatter.SpeedDecimalFormat.OneDecimal),
            speedUnit
        )
    }

    override fun formatElevationWithUnit(elevation: Float): String {
        return if (elevation.isNaN()) {
            ""
        } else {
            elevationFormatter.formatDecimalWithUnit(elevation * 1.0, distanceSystem)
        }
    }

    private fun getDisplayLengthUnit(): DisplayLengthUnit {
        return when (distanceSystem) {
            DistanceSystem.METRIC, DistanceSystem.NAUTICAL -> DisplayLengthUnit.METER
            DistanceSystem.US, DistanceSystem.NAUTICAL_US -> DisplayLengthUnit.FOOT
        }
    }

    override fun formatPace(value: Float): String = paceFormatter.formatPace(value)

    override fun formatTime(value: Float): String = paceFormatter.formatSeconds(value)
}
