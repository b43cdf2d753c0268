/*
 * Converts collection-list sync changes in both directions between
 * WebIdWithPartsList<CollectionState, UnitId, Unit> and the web JSON model, keeping each change's
 * id and mapping its parts one by one. An integer part type tells the parts apart: 0 for a
 * collection snapshot and 1 for the active collection. Outgoing, every part is mapped. Incoming,
 * parts with any other type are dropped, and the middle slot of each WebIdWithParts is filled with
 * Unit.
 */
package sync.mapping

import app.talbetra.WebIdWithParts
import app.talbetra.WebIdWithPartsList
import com.garmin.explore.sync.json.WebCollectionListModelImpl
import com.garmin.explore.sync.json.WebCollectionListModelImpl.Change
import com.garmin.explore.sync.json.WebCollectionListPartJson
import device.unit.UnitId
import sync.model.CollectionState

class CollectionListMapper {

    fun toWebCollectionList(
        model: WebIdWithPartsList<CollectionState, UnitId, Unit>
    ): WebCollectionListModelImpl {
        return WebCollectionListModelImpl(model.changed.map {
            Change(
                it.id,
                it.parts.map { part ->
                    toWebPartJson(part)
                }
            )
        })
    }

    // Part types: 0 = collection items, 1 = active collection
    fun toWebPartJson(syncCollectionListPart: CollectionState): WebCollectionListPartJson {
        // This when is an expression with no else branch, so it must cover every CollectionState
        // subtype; adding a subtype needs a new branch and part type here and in fromWebPartJson.
        return when(syncCollectionListPart) {
            is CollectionState.CollectionSnapshot ->
                WebCollectionListPartJson(
                    syncCollectionListPart.derived, syncCollectionListPart.timeStamp,
                    0,
                    syncCollectionListPart.collections.map { it.toWebItem() }
                )
            is CollectionState.ActiveCollection ->
                WebCollectionListPartJson(
                    syncCollectionListPart.derived, syncCollectionListPart.timeStamp,
                    1,
                    activeCollection = syncCollectionListPart.uuid
                )
        }
    }

    fun fromWebPartJson(json: WebCollectionListPartJson): CollectionState? {
        return when(json.partType) {
            // A null includedCollections becomes an empty list, so a type 0 part without an item
            // list reads back as a snapshot with no collections.
            0 ->
                CollectionState.CollectionSnapshot(
                    json.derived, json.timeStamp,
                    json.includedCollections?.map { fromWebItem(it) } ?: emptyList()
                )
            // Any other part type, for example 2, yields null and is skipped by the mapNotNull in
            // fromWebCollectionList.
            1 ->
                CollectionState.ActiveCollection(json.derived, json.timeStamp, json.activeCollection)
            else -> null
        }
    }

    fun fromWebCollectionList(json: WebCollectionListModelImpl): WebIdWithPartsList<CollectionState, UnitId, Unit> {
        return WebIdWithPartsList(
            json.changed.map { change ->
                WebIdWithParts(
                    change.id,
                    Unit,
                    change.parts.mapNotNull {
                        // Unknown parts are dropped rather than failing the change, so a change
                        // whose parts are all unknown still comes back with an empty parts list.
                        fromWebPartJson(it)
                    }
                )
            }
        )
    }

    private fun fromWebItem(item: WebCollectionListPartJson.Item): CollectionState.CollectionSnapshot.CollectionItem {
        return CollectionState.CollectionSnapshot.CollectionItem(
            item.uuid, item.timeStamp, item.included
        )
    }

    /**
     * The JSON Item takes timeStamp first and uuid second, the reverse of CollectionItem's order
     * in fromWebItem; keep the argument order when editing either.
     */
    private fun CollectionState.CollectionSnapshot.CollectionItem.toWebItem(): WebCollectionListPartJson.Item {
        return WebCollectionListPartJson.Item(
            timeStamp, uuid, included
        )
    }
}
