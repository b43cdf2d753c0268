/*
 * Records a modification time for a unit's forecast sync, identified by uuid.
 */
package app.weather.entity

import device.unit.UnitId
import java.util.Date
import java.util.UUID

data class ForecastSyncHistoryEntity(
	val uuid: UUID,
	val unitId: UnitId,
	val modifiedTime: Date,
)
{
	companion object
}
