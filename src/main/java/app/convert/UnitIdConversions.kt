/*
 * Maps UnitId to and from a Long through its unsigned-long form, and null stays null either way.
 */
package app.convert

import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong

object UnitIdConversions {

    @JvmStatic
    fun longToUnitId(value: Long?) = if (value != null) UnitId.unitIdFromLong(value) else null

    @JvmStatic
    fun unitIdToLong(unitId: UnitId?) = if (unitId != null) unitId.unitIdUnsignedLong() else null
}
