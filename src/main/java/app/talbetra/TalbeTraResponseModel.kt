/*
 * Turns maps of ids to part-type integers into response models whose two factory methods differ
 * only in id type.
 */
package app.talbetra

import device.unit.UnitId
import java.util.UUID

data class DigestResponseModel<ID_TYPE>(
    val changes: List<ChangeSet<ID_TYPE>>
) {
    data class PartChange(val partType: Int)
    /**
     * Declared out, so a ChangeSet<UnitId> is usable where a ChangeSet<Any> is expected.
     */
    data class ChangeSet<out ID_TYPE>(
        val id: ID_TYPE,
        val changes: List<PartChange>
    )

    companion object FACTORY {
        fun buildUnitIdResponse(
            changeSets: Map<UnitId, List<Int>>
        ): DigestResponseModel<UnitId> {
            // Gives one ChangeSet per map entry in iteration order, e.g. {u1: [3, 5]} gives
            // ChangeSet(u1, [PartChange(3), PartChange(5)]); an empty list gives a ChangeSet with
            // no changes.
            val list = changeSets.map { (unitId, partTypes) ->
                val partChanges = partTypes.map { partType -> PartChange(partType) }
                ChangeSet(unitId, partChanges)
            }

            return DigestResponseModel(list)
        }

        fun buildUuidResponse(
            changeSets: Map<UUID, List<Int>>
        ): DigestResponseModel<UUID> {
            // Same shape as buildUnitIdResponse but keyed by UUID. An empty map gives an empty
            // changes list.
            val list = changeSets.map { (unitId, partTypes) ->
                val partChanges = partTypes.map { partType -> PartChange(partType) }
                ChangeSet(unitId, partChanges)
            }

            return DigestResponseModel(list)
        }
    }
}
