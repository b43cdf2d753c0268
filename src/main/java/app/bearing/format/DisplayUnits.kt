package app.bearing.format

import qs.Distance
import ui.settings.units.DistanceSystem
import ui.stringformat.DisplayLengthUnit

/**
 * Feet for both US-based systems; meters for metric and plain nautical.
 */
fun DistanceSystem.baseLengthUnit() = when (this) {
    DistanceSystem.US, DistanceSystem.NAUTICAL_US -> DisplayLengthUnit.FOOT
    DistanceSystem.METRIC, DistanceSystem.NAUTICAL -> DisplayLengthUnit.METER
}


// Picks the larger unit from a quarter mile, one kilometer or a quarter nautical mile on
fun DistanceSystem.chooseDisplayUnit(length: Double, enableKm: Boolean = true): DisplayLengthUnit {
    // US switches at 0.25 mi (about 402 m): 400 m gives 0.2486 mi and shows feet, while 403 m
    // shows miles.
    return when (this) {
        DistanceSystem.US ->
            if (Distance.normalizeMeters(length) * 0.0006213727366498068 < 0.25) DisplayLengthUnit.FOOT else DisplayLengthUnit.MILE

        // Kilometers start at exactly 1000 m because of the >=. With enableKm false, metric always
        // stays in meters.
        DistanceSystem.METRIC ->
            if (enableKm && Distance.normalizeMeters(length) * 0.001 >= 1.0) DisplayLengthUnit.KILOMETER else DisplayLengthUnit.METER

        DistanceSystem.NAUTICAL_US ->
            if (Distance.normalizeMeters(length) * 0.0005399568034557236 < 0.25) DisplayLengthUnit.FOOT else DisplayLengthUnit.NAUTICAL_MILE

        // Both nautical systems switch at 0.25 nm (463 m). Below that, NAUTICAL falls back to
        // meters and NAUTICAL_US to feet.
        DistanceSystem.NAUTICAL ->
            if (Distance.normalizeMeters(length) * 0.0005399568034557236 < 0.25) DisplayLengthUnit.METER else DisplayLengthUnit.NAUTICAL_MILE
    }
}


// Converts a value given in the display unit to meters
fun toMeters(number: Number, unit: DisplayLengthUnit): Double = when (unit) {
    // 1609.34 is slightly below the 1609.344 m implied by the mile factor in fromMeters, so a mile
    // converted there and back comes out about 0.999998.
    DisplayLengthUnit.MILE -> Distance.roundMeters(number.toDouble() * 1609.34)
    DisplayLengthUnit.FOOT -> Distance.roundMeters(number.toDouble() * 0.3048)
    DisplayLengthUnit.METER -> Distance.roundMeters(number.toDouble() * 1.0)
    DisplayLengthUnit.NAUTICAL_MILE -> Distance.roundMeters(number.toDouble() * 1852.0)
    DisplayLengthUnit.KILOMETER -> Distance.roundMeters(number.toDouble() * 1000.0)
    DisplayLengthUnit.INCHES -> Distance.roundMeters(number.toDouble() * 0.0254)
    DisplayLengthUnit.CENTIMETER -> Distance.roundMeters(number.toDouble() * 0.01)
    DisplayLengthUnit.MILLIMETER -> Distance.roundMeters(number.toDouble() * 0.001)
}


// Converts meters to the given display unit
fun Double.fromMeters(displayLengthUnit: DisplayLengthUnit): Double {
    val r = Distance.normalizeMeters(this)
    // Factors are reciprocals of the toMeters multipliers, e.g. 3.2808... = 1 / 0.3048 for feet.
    return r * when (displayLengthUnit) {
        DisplayLengthUnit.MILE -> 0.0006213727366498068
        DisplayLengthUnit.FOOT -> 3.280839895013123
        DisplayLengthUnit.METER -> 1.0
        DisplayLengthUnit.NAUTICAL_MILE -> 0.0005399568034557236
        DisplayLengthUnit.KILOMETER -> 0.001
        DisplayLengthUnit.INCHES -> 39.37007874015748
        DisplayLengthUnit.CENTIMETER -> 100.0
        DisplayLengthUnit.MILLIMETER -> 1000.0
    }
}

/**
 * The unit choice and conversion above, reached through the name DisplayUnits. A length that is not a distance
 * travelled ([isSpeed] false, such as an elevation) stays in the system's base unit, feet or meters.
 */
object DisplayUnits {
    fun chooseDisplayUnit(distanceSystem: DistanceSystem, distanceMeters: Double, isSpeed: Boolean = true): DisplayLengthUnit =
        if (isSpeed) distanceSystem.chooseDisplayUnit(distanceMeters) else distanceSystem.baseLengthUnit()

    fun fromMeters(meters: Double, displayLengthUnit: DisplayLengthUnit): Double = meters.fromMeters(displayLengthUnit)
}
