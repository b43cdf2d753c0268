/*
 * Data record tying a rule uuid and part history to one device unit.
 */
package app.library.entity

import device.unit.UnitId
import java.util.UUID

data class CollectionDeviceRuleEntity(
    val uuid: UUID,
    val rule: UUID,
    val partHistory: PartHistory,
    val unitId: UnitId,
)
