/*
 * Holds a unit's optional collection id and part history, all defaulted.
 */
package app.library.entity

import device.unit.UnitId
import java.util.UUID

data class ActiveCollectionEntity(
    val unitId: UnitId = UnitId(0u),
    val collection: UUID? = null,
    val partHistory: PartHistory = PartHistory()
)
