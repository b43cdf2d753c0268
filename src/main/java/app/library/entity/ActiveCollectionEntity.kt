package app.library.entity

import device.unit.UnitId
import java.util.UUID

/**
 * With all defaults this entity has no collection and unit id 0.
 */
internal data class ActiveCollectionEntity(
    val unitId: UnitId = UnitId(0, null),
    val collection: UUID? = null,
    val partHistory: PartHistory = PartHistory()
)
