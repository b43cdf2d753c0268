/*
 * Turns elevations given in meters into display text: either a number wrapped in a meters or feet
 * string resource, or a pair of value text and unit label. NAUTICAL and METRIC map to meters, and
 * US and NAUTICAL_US map to feet. elevationAndUnit instead asks DisplayUnits.chooseDisplayUnit for
 * the unit when an elevation is present. Every number passes through DisplayUnits.fromMeters
 * before formatting. A null elevation or one equal to Distance(0.0) is shown with the no-data
 * string, as is a converted NaN in elevationAndUnit.
 */
package app.bearing.format

import android.content.res.Resources
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import qs.Distance
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToLong
import ui.settings.units.DistanceSystem
import ui.stringformat.DisplayLengthUnit

/**
 * Formatter for elevation values.
 */
class ElevationFormatter(private val resources: Resources) {

    /**
     * Grouping and separators follow the default locale. Rounding mode UNNECESSARY is workable
     * here because formatRounded passes an already rounded Long, so no digit has to be dropped.
     */
    private val numberFormat = NumberFormat.getNumberInstance(Locale.getDefault()).apply {
        roundingMode = RoundingMode.UNNECESSARY
    }

    /**
     * This pattern has no fraction part and no grouping, and DecimalFormat rounds half-even, so
     * 12.5 prints "12", 13.5 prints "14" and 1234.6 prints "1235".
     */
    private val integerFormat = DecimalFormat("#")

    fun formatRounded(elevationMeters: Double, unit: DisplayLengthUnit): String {
        // roundToLong sends ties upward, so 1234.5 becomes 1235 and then prints as "1,235" in an
        // English locale.
        val unitItem = DisplayUnits.fromMeters(elevationMeters, unit).roundToLong()
        return numberFormat.format(unitItem)
    }

    fun formatDecimal(elevationMeters: Double, unit: DisplayLengthUnit): String {
        val unitItem = DisplayUnits.fromMeters(elevationMeters, unit)
        // Uses the same conversion as formatRounded but leaves rounding to integerFormat, so the
        // result carries no grouping separators.
        return integerFormat.format(unitItem)
    }

    fun formatWithUnit(elevationMeters: Double, displayUnit: DistanceSystem): String {
        // The when has no else branch, so a new DistanceSystem value fails compilation until it is
        // mapped here, in formatDecimalWithUnit and in elevationAndUnit.
        return when (displayUnit) {
            DistanceSystem.NAUTICAL, DistanceSystem.METRIC ->
                resources.getString(
                    R.string.measure_regular_meters,
                    formatRounded(elevationMeters, DisplayLengthUnit.METER)
                )
            DistanceSystem.US, DistanceSystem.NAUTICAL_US ->
                resources.getString(
                    R.string.measure_regular_feet,
                    formatRounded(elevationMeters, DisplayLengthUnit.FOOT)
                )
        }
    }

    fun formatDecimalWithUnit(elevationMeters: Double, displayUnit: DistanceSystem): String {
        // Uses the same unit mapping as formatWithUnit, but the number comes from formatDecimal,
        // so 1234.5 m prints as "1234" rather than "1,235".
        return when (displayUnit) {
            DistanceSystem.NAUTICAL, DistanceSystem.METRIC ->
                resources.getString(
                    R.string.measure_regular_meters,
                    formatDecimal(elevationMeters, DisplayLengthUnit.METER)
                )
            DistanceSystem.US, DistanceSystem.NAUTICAL_US ->
                resources.getString(
                    R.string.measure_regular_feet,
                    formatDecimal(elevationMeters, DisplayLengthUnit.FOOT)
                )
        }
    }

    fun formatOrNoData(
        elevation: Distance?,
        displayUnit: DistanceSystem
    ): String {
        // Because of the equality check with Distance(0.0), a reading of exactly zero is also
        // shown as no data.
        return if (elevation == null || elevation == Distance(0.0)) {
            resources.getString(R.string.info_field_value_no_data)
        } else {
            formatWithUnit(elevation.meters, displayUnit)
        }
    }

    fun elevationAndUnit(
        elevation: Distance?,
        displayUnit: DistanceSystem,
        activity: Activity
    ): Pair<String, String> {
        // Each branch yields the unit, the raw meters and the no-data resource. Without an
        // elevation the unit falls back to METER or FOOT, so a label is still returned.
        val (unit, value, noData) = when (displayUnit) {
            DistanceSystem.NAUTICAL, DistanceSystem.METRIC -> {
                Triple(
                    elevation?.let {
                        DisplayUnits.chooseDisplayUnit(
                            distanceSystem = displayUnit,
                            distanceMeters = it.meters,
                            isSpeed = false,
                        )
                    } ?: DisplayLengthUnit.METER,
                    elevation?.meters,
                    R.string.info_field_value_no_data,
                )
            }
            DistanceSystem.US, DistanceSystem.NAUTICAL_US -> {
                Triple(
                    elevation?.let {
                        DisplayUnits.chooseDisplayUnit(
                            distanceSystem = displayUnit,
                            distanceMeters = it.meters,
                            isSpeed = false,
                        )
                    } ?: DisplayLengthUnit.FOOT,
                    elevation?.meters,
                    R.string.info_field_value_no_data,
                )
            }
        }
        // The first element is the number text and the second is the unit's label. The text falls
        // back to no data when the elevation is missing, equals Distance(0.0), or
        // formatForActivity returns null.
        return Pair(
            if (value != null && elevation != Distance(0.0)) {
                formatForActivity(value, unit, activity) ?: resources.getString(noData)
            } else {
                resources.getString(noData)
            },
            resources.getString(unit.getLabelResId())
        )
    }

    private fun formatForActivity(
        elevationMeters: Double,
        unit: DisplayLengthUnit,
        activity: Activity
    ): String? {
        // NaN is mapped to null here so that roundToLong, which throws on NaN, is never reached
        // with it.
        val unitItem = DisplayUnits.fromMeters(elevationMeters, unit).let {
            if (it.isNaN()) {
                null
            } else {
                it
            }
        }
        if (unitItem != null) {
            // Floor climbing receives a whole number, so no fraction digit is printed: 12.46 gives
            // "12"; other activities keep one fraction digit. Grouping uses default-locale symbols, so 1234 gives "1,234".
            val rounded = unitItem.roundToLong()
            return when (activity) {
                Activity.FLOOR_CLIMBING -> {
                    return wholeFormat.format(rounded)
                }
                else -> oneDecimalFormat.format(unitItem)
            }
        }
        return null
    }

    companion object {
        private val wholeFormat = DecimalFormat("#,###,###")
        /**
         * At least one integer digit and at most one fraction digit are printed, rounding
         * half-even, so 0.04 prints "0" and 1234.56 prints "1,234.6".
         */
        val oneDecimalFormat = DecimalFormat("#,###,##0.#")
    }
}
