/*
 * Converts between the UInt-backed UnitId and the Long-backed ParcelableUnitId; every UInt value
 * fits in a Long.
 */
package app.devicefeatures

import devices.ParcelableUnitId
import device.unit.UnitId

fun UnitId.toParcelableUnitId(): ParcelableUnitId = ParcelableUnitId(this.value.toLong())

fun ParcelableUnitId.toUnitId(): UnitId = UnitId(this.value.toUInt())
