package app.weather2

import device.unit.UnitId
import device.unit.unitIdFromLong
import java.util.UUID

/**
 * A null uuid yields null. A malformed non-null string makes UUID.fromString throw
 * IllegalArgumentException.
 */
fun LocationRecord.toLocationUuid(): UUID? {
    return if (this.uuid != null) UUID.fromString(this.uuid) else null
}

fun UnitRecord.toUnitId(): UnitId = UnitId.unitIdFromLong(this.unitId)
fun WeatherForecastRequestCartFragmentArgs.toUnitId(): UnitId = UnitId.unitIdFromLong(this.unitIdLong)
fun LocationRecord.toUnitId(): UnitId = UnitId.unitIdFromLong(this.unitId)


fun UuidRecord.toUnitId(): UnitId = UnitId.unitIdFromLong(this.unitId)
/**
 * Same null and parse rules as LocationRecord.toLocationUuid.
 */
fun UuidRecord.toUuid(): UUID? {
    return if (this.uuid != null) UUID.fromString(this.uuid) else null
}
