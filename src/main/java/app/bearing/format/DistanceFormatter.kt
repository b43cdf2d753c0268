/*
 * Turns lengths in meters into localized text, and parses a value with a unit label back into a
 * Distance. Formatting converts with fromMeters, shapes the number with one shared DecimalFormat
 * and picks a string resource by unit. The rounded and labeled forms fold inches into feet and
 * centimeters or millimeters into meters, while formatValue and formatWithUnitName keep the
 * requested unit.
 */
package app.bearing.format

import android.content.res.Resources

import com.garmin.android.apps.explore.R

import java.text.DecimalFormat

import qs.Distance
import ui.stringformat.DisplayLengthUnit

class DistanceFormatter(val resources: Resources) {
    /**
     * Pattern "#.#" prints at most one decimal and drops a trailing zero, so 2.5 prints as "2.5"
     * and 3.0 as "3".
     */
    private val decimalFormat: DecimalFormat = DecimalFormat("#.#")

    /**
     * Inches map to feet and centimeters or millimeters to meters; every other unit stays as it
     * is.
     */
    private fun DisplayLengthUnit.labeledUnit(): DisplayLengthUnit = when (this) {
        DisplayLengthUnit.INCHES -> DisplayLengthUnit.FOOT
        DisplayLengthUnit.CENTIMETER,
        DisplayLengthUnit.MILLIMETER -> DisplayLengthUnit.METER
        else -> this
    }

    /**
     * Compares unitString with each localized label in turn and builds a Distance in meters from
     * the scaled value; text matching no label gives null. Example: 2 with the mile label gives
     * 3218.68 meters before Distance rounding.
     */
    fun distanceFromUnitLabel(distance: Float, unitString: String) = when (unitString) {
        resources.getString(R.string.label_distance_mi) -> Distance(Distance.roundMeters(Distance.normalizeMeters(Distance.roundMeters(distance * 1609.34)) * 1.0 * 1.0))
        resources.getString(R.string.label_distance_ft) -> Distance(Distance.roundMeters(Distance.normalizeMeters(Distance.roundMeters(distance * 0.3048)) * 1.0 * 1.0))
        resources.getString(R.string.label_distance_m) -> Distance(Distance.roundMeters(distance * 1.0))
        resources.getString(R.string.label_distance_nm) -> Distance(Distance.roundMeters(Distance.normalizeMeters(Distance.roundMeters(distance * 1852.0)) * 1.0 * 1.0))
        resources.getString(R.string.label_distance_km) -> Distance(Distance.roundMeters(Distance.normalizeMeters(Distance.roundMeters(distance * 1000.0)) * 1.0 * 1.0))
        else -> null
    }

    /**
     * The number is computed in the folded unit while the resource is chosen from displayUnit, and
     * both send inches to feet and centimeters or millimeters to meters, so value and wording
     * agree.
     */
    fun formatRounded(distance: Double, displayUnit: DisplayLengthUnit): String {
        // Large units keep one decimal below 10, feet and meters are always whole numbers
        val labeledUnit = displayUnit.labeledUnit()
        // Example: 15300 m as KILOMETER gives 15.3, which rint turns into 15, while 2500 m gives
        // 2.5 and keeps its decimal; rint sends halves to the even whole, so 10.5 becomes 10.
        var e = distance.fromMeters(labeledUnit).let {
            when (labeledUnit) {
                DisplayLengthUnit.MILE,
                DisplayLengthUnit.NAUTICAL_MILE,
                DisplayLengthUnit.KILOMETER -> if (it >= 10.0) Math.rint(it) else it

                DisplayLengthUnit.FOOT,
                DisplayLengthUnit.METER -> Math.rint(it)

                else -> 0.0
            }
        }

        val resourceId = when (displayUnit) {
            DisplayLengthUnit.MILE -> R.string.measure_regular_miles
            DisplayLengthUnit.FOOT,
            DisplayLengthUnit.INCHES -> R.string.measure_regular_feet

            DisplayLengthUnit.NAUTICAL_MILE -> R.string.measure_regular_nautical_miles
            DisplayLengthUnit.METER,
            DisplayLengthUnit.CENTIMETER,
            DisplayLengthUnit.MILLIMETER -> R.string.measure_regular_meters

            DisplayLengthUnit.KILOMETER -> R.string.measure_regular_kilometers
        }

        return resources.getString(resourceId, e.let { decimalFormat.format(it) })
    }

    /**
     * Converts into displayUnit itself without folding, so 0.05 m as CENTIMETER gives "5"; values
     * under 0.05 of the unit print as "0".
     */
    fun formatValue(distance: Double, displayUnit: DisplayLengthUnit): String {
        val e = distance.fromMeters(displayUnit).let {
            decimalFormat.format(it)
        }
        return e
    }

    /**
     * Both parts use the folded unit, so an INCHES request yields a value in feet paired with the
     * feet label.
     */
    fun formatValueAndLabel(distance: Double, displayUnit: DisplayLengthUnit): Pair<String, String> {
        val decimalValue = distance.fromMeters(displayUnit.labeledUnit()).let {
            decimalFormat.format(it)
        }

        val unitLabel = when (displayUnit) {
            DisplayLengthUnit.MILE -> resources.getString(R.string.label_distance_mi)
            DisplayLengthUnit.FOOT,
            DisplayLengthUnit.INCHES -> resources.getString(R.string.label_distance_ft)

            DisplayLengthUnit.NAUTICAL_MILE -> resources.getString(R.string.label_distance_nm)
            DisplayLengthUnit.METER,
            DisplayLengthUnit.CENTIMETER,
            DisplayLengthUnit.MILLIMETER -> resources.getString(R.string.label_distance_m)

            DisplayLengthUnit.KILOMETER -> resources.getString(R.string.label_distance_km)
        }

        return decimalValue to unitLabel
    }

    /**
     * As a member extension it is callable on a DisplayLengthUnit only with this formatter in
     * scope, such as inside with(formatter).
     */
    fun DisplayLengthUnit.getUnitLabel(): String {
        return when (this) {
            DisplayLengthUnit.MILE -> resources.getString(R.string.label_distance_mi)
            DisplayLengthUnit.FOOT,
            DisplayLengthUnit.INCHES -> resources.getString(R.string.label_distance_ft)

            DisplayLengthUnit.NAUTICAL_MILE -> resources.getString(R.string.label_distance_nm)
            DisplayLengthUnit.METER,
            DisplayLengthUnit.CENTIMETER,
            DisplayLengthUnit.MILLIMETER -> resources.getString(R.string.label_distance_m)

            DisplayLengthUnit.KILOMETER -> resources.getString(R.string.label_distance_km)
        }
    }

    /**
     * A null distance gives null instead of formatted text.
     */
    fun formatDistanceOrNull(distance: Distance?, displayUnit: DisplayLengthUnit): String? {
        return distance?.let {
            formatValue(it.meters, displayUnit)
        }
    }

    /**
     * Keeps the small units and their abbreviated resources, so 0.3048 m as INCHES fills the
     * inches resource with "12".
     */
    fun formatWithUnitName(length: Double, displayUnit: DisplayLengthUnit): String {
        return when (displayUnit) {
            DisplayLengthUnit.MILE -> resources.getString(
                R.string.measure_regular_miles,
                formatValue(distance = length, displayUnit = displayUnit)
            )

            DisplayLengthUnit.FOOT -> resources.getString(
                R.string.measure_regular_feet,
                formatValue(distance = length, displayUnit = displayUnit)
            )

            DisplayLengthUnit.NAUTICAL_MILE -> resources.getString(
                R.string.measure_regular_nautical_miles,
                formatValue(distance = length, displayUnit = displayUnit)
            )

            DisplayLengthUnit.METER -> resources.getString(
                R.string.measure_regular_meters,
                formatValue(distance = length, displayUnit = displayUnit)
            )

            DisplayLengthUnit.KILOMETER -> resources.getString(
                R.string.measure_regular_kilometers,
                formatValue(distance = length, displayUnit = displayUnit)
            )

            DisplayLengthUnit.INCHES -> resources.getString(
                R.string.measure_regular_inches_abbreviated,
                formatValue(distance = length, displayUnit = displayUnit)
            )

            DisplayLengthUnit.CENTIMETER -> resources.getString(
                R.string.measure_regular_centimeters_abbreviated,
                formatValue(distance = length, displayUnit = displayUnit)
            )

            DisplayLengthUnit.MILLIMETER -> resources.getString(
                R.string.measure_regular_millimeters_abbreviated,
                formatValue(distance = length, displayUnit = displayUnit)
            )
        }
    }
}
