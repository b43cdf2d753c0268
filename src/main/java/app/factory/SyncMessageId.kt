/*
 * Identifies a synced message by its unit and UUID.
 */
package app.factory

import device.unit.UnitId
import java.util.UUID

data class SyncMessageId(
    val unitId: UnitId,
    val uuid: UUID
)
