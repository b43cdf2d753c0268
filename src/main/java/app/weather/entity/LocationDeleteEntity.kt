/*
 * Record of a location deletion: which location UUID, on which unit, and when.
 */
package app.weather.entity

import device.unit.UnitId
import java.util.Date
import java.util.UUID

data class LocationDeleteEntity(
    val uuid: UUID,
    val unitId: UnitId,
    val modifiedTime: Date,
) {
    companion object
}
