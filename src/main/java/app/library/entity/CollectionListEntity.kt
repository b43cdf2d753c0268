/*
 * Links a unit to a collection, with a removal flag and metadata edit history.
 */
package app.library.entity

import device.unit.UnitId
import java.util.UUID

data class CollectionListEntity(
    val collection: UUID = UUID.randomUUID(),
    val unitId: UnitId = UnitId(0u),
    val isRemoved: Boolean = false,
    val metadataPart: PartHistory = PartHistory()
)
