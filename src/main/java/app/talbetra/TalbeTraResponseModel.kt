package app.talbetra

import device.unit.UnitId
import java.util.UUID

data class TalbeTraResponseModel<ID_TYPE>(
    val changed: List<ChangeSet<ID_TYPE>>
) {
    data class Change(val partType: Int)
    data class ChangeSet<out ID_TYPE>(
        val id: ID_TYPE,
        val changes: List<Change>
    )

    companion object DigestResponseFactory {
        fun buildUnitIdResponse(
            changeSets: Map<UnitId, List<Int>>
        ): TalbeTraResponseModel<UnitId> {
            // Builds one ChangeSet per map entry, in the map's iteration order. An empty part-type
            // list still yields a ChangeSet, with no changes.
            val list = changeSets.map { (unitId, partTypes) ->
                val partChanges = partTypes.map { partType -> Change(partType) }
                ChangeSet(unitId, partChanges)
            }

            return TalbeTraResponseModel(list)
        }

        fun buildUuidResponse(
            changeSets: Map<UUID, List<Int>>
        ): TalbeTraResponseModel<UUID> {
            // Same shape as buildUnitIdResponse but keyed by UUID. An empty map gives an empty
            // changed list.
            val list = changeSets.map { (unitId, partTypes) ->
                val partChanges = partTypes.map { partType -> Change(partType) }
                ChangeSet(unitId, partChanges)
            }

            return TalbeTraResponseModel(list)
        }
    }
}
