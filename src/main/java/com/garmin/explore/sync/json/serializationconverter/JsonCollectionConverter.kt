/*
 * Converts collection changes between sync parts and their web JSON form in both directions, keyed
 * by UUID. An Items part travels with per-item records whose type is an integer code, and a
 * NamedItem travels with just its name. Decoding drops parts with an unknown partType, Items parts
 * with no item list and items whose type code does not decode, so a change can come back with
 * fewer parts than were sent.
 */
package com.garmin.explore.sync.json.serializationconverter

import com.garmin.explore.sync.json.WebCollectionModelImpl
import com.garmin.explore.sync.json.WebCollectionPartJson
import com.garmin.network.WebEnumAdapterInt
import com.garmin.sync.parts.SyncCollectionPart
import com.garmin.sync.parts.SyncCollectionPart.Items
import com.garmin.sync.parts.SyncCollectionPart.Items.ItemRecord
import com.garmin.sync.parts.SyncCollectionPart.Items.Type
import com.garmin.sync.parts.SyncCollectionPart.NamedItem
import java.util.UUID
import app.talbetra.WebIdWithParts
import app.talbetra.WebIdWithPartsList

internal class JsonCollectionConverter {
    /**
     * Pairs each item Type with its code from collectionItemTypeToJsonInt and is used both to
     * encode and to decode item types.
     */
    private val itemTypeAdapter = WebEnumAdapterInt(
        this::collectionItemTypeToJsonInt,
        Type.values()
    )

    /**
     * Item type codes run 0 to 4 with no gaps and are separate from the component codes used for
     * change types.
     */
    private fun collectionItemTypeToJsonInt(itemType: Type): Int = when (itemType) {
        Type.WAYPOINT -> 0
        Type.ROUTE -> 1
        Type.TRACK -> 2
        Type.ACTIVITY -> 3
        Type.COURSE -> 4
    }

    // partType 0 holds the included items, partType 1 holds the name
    private fun toJsonPart(coll: SyncCollectionPart): WebCollectionPartJson = when (coll) {
        is Items -> WebCollectionPartJson(
            derived = coll.derived,
            timeStamp = coll.timeStamp,
            partType = 0,
            includedItems = coll.includedItems.map {
                WebCollectionPartJson.Item(
                    timeStamp = it.timeStamp,
                    uuid = it.uuid,
                    type = itemTypeAdapter.toInt(it.type),
                    included = it.included,
                )
            },
        )

        is NamedItem -> WebCollectionPartJson(
            derived = coll.derived,
            timeStamp = coll.timeStamp,
            partType = 1,
            name = coll.name,
        )
    }

    private fun fromJsonPart(json: WebCollectionPartJson): SyncCollectionPart? = when (json.partType) {
        // A null includedItems list drops the whole part, while an empty list still yields an
        // Items with no records.
        0 -> json.includedItems?.let { includedItems ->
            Items(
                json.derived,
                json.timeStamp,
                includedItems.mapNotNull {
                    fromJsonItem(it)
                }
            )
        }

        // A missing name decodes as an empty string, so a NamedItem always gets a non-null name.
        1 -> NamedItem(
            json.derived,
            json.timeStamp,
            json.name ?: ""
        )

        else -> null
    }

    /**
     * Yields null when itemTypeAdapter.fromInt gives no Type for the code, which lets fromJsonPart
     * skip that item through mapNotNull.
     */
    fun fromJsonItem(item: WebCollectionPartJson.Item) = itemTypeAdapter.fromInt(item.type)?.let { itemType ->
        ItemRecord(
            timeStamp = item.timeStamp,
            uuid = item.uuid,
            type = itemType,
            included = item.included,
        )
    }

    /**
     * Ids pass through unchanged, and attribute is always Unit because the JSON carries none; a
     * change stays in the list even when all of its parts are dropped.
     */
    fun fromJsonModel(json: WebCollectionModelImpl): WebIdWithPartsList<SyncCollectionPart, UUID, Unit> =
        WebIdWithPartsList(
            changed = json.changed.map {
                WebIdWithParts(
                    id = it.id,
                    attribute = Unit,
                    parts = it.parts.mapNotNull { jsonPart -> fromJsonPart(jsonPart) },
                )
            }
        )

    /**
     * Every part maps to exactly one JSON part, so encoding keeps the order and count of parts,
     * unlike decoding.
     */
    fun toJsonModel(model: WebIdWithPartsList<out SyncCollectionPart, UUID, Unit>): WebCollectionModelImpl =
        WebCollectionModelImpl(
            changed = model.changed.map { webIdPart ->
                WebCollectionModelImpl.Change(
                    id = webIdPart.id,
                    parts = webIdPart.parts.map {
                        toJsonPart(it)
                    }
                )
            }
        )
}
