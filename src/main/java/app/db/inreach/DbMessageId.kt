/*
 * Identifies a stored message by its UUID plus the owning unit's id.
 */
package app.db.inreach

import device.unit.UnitId
import java.util.UUID

data class DbMessageId(
	val uuid: UUID,
	val deviceUnitId: UnitId)
{
	companion object
}
