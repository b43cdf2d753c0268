/*
 * Extension functions turn the raw long and string fields of fragment argument classes into UnitId
 * and UUID values.
 */
package app.weather2

import device.unit.UnitId
import device.unit.unitIdFromLong
import java.util.UUID

fun WeatherForecastRequestErrorFragmentArgs.toLocationUuid(): UUID? {
    // A null string gives null, but a non-null string that is not a valid UUID makes
    // UUID.fromString throw IllegalArgumentException.
    return if (this.locationUuidString != null) UUID.fromString(this.locationUuidString) else null
}

/**
 * Each toUnitId overload wraps its args' unitIdLong through UnitId.unitIdFromLong.
 */
fun WeatherForecastLocationsFragmentArgs.toUnitId(): UnitId = UnitId.unitIdFromLong(this.unitIdLong)
fun WeatherForecastRequestCartFragmentArgs.toUnitId(): UnitId = UnitId.unitIdFromLong(this.unitIdLong)
fun WeatherForecastRequestErrorFragmentArgs.toUnitId(): UnitId = UnitId.unitIdFromLong(this.unitIdLong)


fun WeatherFragmentArgs.toUnitId(): UnitId = UnitId.unitIdFromLong(this.unitIdLong)
/**
 * Same null and parse rules as WeatherForecastRequestErrorFragmentArgs.toLocationUuid.
 */
fun WeatherFragmentArgs.toUuid(): UUID? {
    return if (this.uuidString != null) UUID.fromString(this.uuidString) else null
}
