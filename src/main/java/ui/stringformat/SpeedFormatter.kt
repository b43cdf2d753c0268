/*
 * Turns a speed given in meters per second into display text for a chosen unit and decimal
 * precision. formatSpeed puts the number into a unit-specific string resource. formatSpeedWithUnit
 * instead returns the number and the unit label separately, picking the unit from a DistanceSystem
 * the same way speedUnitFor does. Both paths pass the input through CodepointUtils.normalize,
 * multiply by a fixed factor for each unit, and format the product with one of three DecimalFormat
 * instances owned by the formatter.
 */
package ui.stringformat

import android.content.res.Resources
import com.garmin.android.apps.explore.R
import util.CodepointUtils
import ui.settings.units.DistanceSystem
import java.text.DecimalFormat

/**
 * Formats speed values for display, supporting multiple units
 * (metric, US, nautical) and decimal precision options.
 */
class SpeedFormatter(private val resources: Resources) {

    /**
     * Built once per instance with the default locale's symbols. "#." rounds to a whole number and
     * always shows the separator, so 12.6 gives "13.". "#.#" keeps at most one decimal, so 12.34
     * gives "12.3" and 12.0 gives "12". DecimalFormat rounds half-even, so 12.5 under "#" gives
     * "12".
     */
    private val wholeNumberFormat = DecimalFormat("#.")
    private val oneDecimalFormat = DecimalFormat("#.#")
    private val noDecimalFormat = DecimalFormat("#")

    fun formatSpeed(
        speedMetersPerSecond: Double,
        speedDisplayUnit: SpeedDisplayUnit,
        speedDecimalFormat: SpeedDecimalFormat
    ): String {
        return when (speedDisplayUnit) {
            SpeedDisplayUnit.MI_PER_HR -> {
                // The product fills the resource's format argument; a normalized 10 becomes
                // 22.369..., shown as "22.4" with OneDecimal.
                val speedMph = CodepointUtils.normalize(speedMetersPerSecond) * 2.2369318180906888
                resources.getString(R.string.measure_regular_milesPerHour, speedMph.formatNumber(speedDecimalFormat))
            }
            SpeedDisplayUnit.KM_PER_HR -> {
                val speedKmh = CodepointUtils.normalize(speedMetersPerSecond) * 3.597122302158273
                resources.getString(R.string.measure_regular_kilometersPerHour, speedKmh.formatNumber(speedDecimalFormat))
            }
            SpeedDisplayUnit.FT_PER_SEC -> {
                val speedFtPerSec = CodepointUtils.normalize(speedMetersPerSecond) * 3.2808333333464565
                resources.getString(R.string.measure_regular_feetPerSecond, speedFtPerSec.formatNumber(speedDecimalFormat))
            }
            SpeedDisplayUnit.M_PER_SEC -> {
                val speedMps = CodepointUtils.normalize(speedMetersPerSecond) * 1.0
                resources.getString(R.string.measure_regular_metersPerSecond, speedMps.formatNumber(speedDecimalFormat))
            }
            SpeedDisplayUnit.KNOTS -> {
                val speedKnots = CodepointUtils.normalize(speedMetersPerSecond) * 1.9455252918287937
                resources.getString(R.string.measure_regular_knots, speedKnots.formatNumber(speedDecimalFormat))
            }
        }
    }

    /**
     * Returns the number and the label as a pair so callers can style them apart. The label comes
     * from the abbreviation resources, not the measure_regular templates that formatSpeed fills.
     */
    fun formatSpeedWithUnit(
        speedMetersPerSecond: Double,
        distanceSystem: DistanceSystem,
        speedDecimalFormat: SpeedDecimalFormat
    ): Pair<String, String> {
        return when (distanceSystem) {
            DistanceSystem.METRIC -> {
                val value = (CodepointUtils.normalize(speedMetersPerSecond) * 3.597122302158273).formatNumber(speedDecimalFormat)
                val unit = resources.getString(R.string.label_speed_kilometers_per_hour_abv)
                value to unit
            }
            DistanceSystem.US -> {
                val value = (CodepointUtils.normalize(speedMetersPerSecond) * 2.2369318180906888).formatNumber(speedDecimalFormat)
                val unit = resources.getString(R.string.label_speed_miles_per_hour_abv)
                value to unit
            }
            // Both nautical systems map to knots, matching speedUnitFor.
            DistanceSystem.NAUTICAL, DistanceSystem.NAUTICAL_US -> {
                val value = (CodepointUtils.normalize(speedMetersPerSecond) * 1.9455252918287937).formatNumber(speedDecimalFormat)
                val unit = resources.getString(R.string.label_speed_knots)
                value to unit
            }
        }
    }

    /**
     * As a member extension, this can be called only where a SpeedFormatter is in scope as a
     * receiver, for example inside with(formatter).
     */
    fun DistanceSystem.speedUnitFor(): SpeedDisplayUnit {
        return when (this) {
            DistanceSystem.METRIC -> SpeedDisplayUnit.KM_PER_HR
            DistanceSystem.US -> SpeedDisplayUnit.MI_PER_HR
            DistanceSystem.NAUTICAL, DistanceSystem.NAUTICAL_US -> SpeedDisplayUnit.KNOTS
        }
    }

    /**
     * Every formatting path, formatDecimal included, goes through here, so the three patterns
     * above are the only precisions produced.
     */
    private fun Double.formatNumber(decimalFormat: SpeedDecimalFormat): String {
        return when (decimalFormat) {
            SpeedDecimalFormat.WholeNumber -> {
                wholeNumberFormat.format(this)
            }
            SpeedDecimalFormat.OneDecimal -> {
                oneDecimalFormat.format(this)
            }
            SpeedDecimalFormat.NoDecimal -> {
                noDecimalFormat.format(this)
            }
        }
    }

    /**
     * Formats a value that is already converted, skipping normalize and unit scaling.
     */
    fun formatDecimal(value: Double, speedDecimalFormat: SpeedDecimalFormat): String {
        return value.formatNumber(speedDecimalFormat)
    }

    enum class SpeedDisplayUnit {
        MI_PER_HR,   // Miles per hour
        KM_PER_HR,   // Kilometers per hour
        FT_PER_SEC,  // Feet per second
        M_PER_SEC,   // Meters per second
        KNOTS        // Knots
    }

    enum class SpeedDecimalFormat {
        WholeNumber,      // #.
        OneDecimal,       // #.#
        NoDecimal         // #
    }
}
