/*
 * Records when a unit's message sync began, with table and unit-id column names.
 */
package app.db.inreach

import device.unit.UnitId
import java.util.Date

data class InReachSyncHistoryEntity(
	val unitId: UnitId,
	val messageSyncStart: Date)
{
	companion object {
		const val TABLE_NAME = "sync_history"
		const val COLUMN_UNIT_ID = "unit_id"
	}
}
