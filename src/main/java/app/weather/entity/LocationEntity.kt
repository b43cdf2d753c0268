/*
 * Saved location for a unit: a UUID, coordinates, an optional name and a modification timestamp.
 */
package app.weather.entity

import device.unit.UnitId
import java.util.Date
import java.util.UUID

data class LocationEntity(
    val uuid: UUID,
    val unitId: UnitId,
    val modifiedTime: Date,
    val latitude: Double,
    val longitude: Double,
    val name: String?,
) {
    companion object
}
