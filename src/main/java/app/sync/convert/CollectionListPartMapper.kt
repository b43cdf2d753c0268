/*
 * Converts per-device collection-list sync bundles between protobuf messages and
 * WebIdWithPartsList of CollectionState keyed by UnitId. fromProtoListBundle validates required
 * fields, parses each unit id and turns each part into either a collection snapshot or an
 * active-collection record. toProtoListBundle does the reverse and writes a numeric part type
 * beside each payload. Missing required optional fields raise ProtobufMissingRequiredOptional
 * instead of falling back to defaults. The mapper holds no state, so the two directions can be
 * called in any order.
 */
package app.sync.convert

import app.sync.proto.dateToTimestamp
import app.sync.proto.setCollectionListBaseParts
import app.sync.proto.setCollectionListBundleChanged
import app.sync.proto.setCollectionListItems
import app.sync.proto.toDate
import app.sync.proto.unitIdToString
import app.sync.proto.uuidToString
import app.talbetra.WebIdWithParts
import app.talbetra.WebIdWithPartsList
import com.garmin.explore.network.protobuf.ProtobufMissingRequiredOptional
import com.garmin.explore.network.protobuf.SyncV2.CollectionListActiveCollectionModel
import com.garmin.explore.network.protobuf.SyncV2.CollectionListItemModel
import com.garmin.explore.network.protobuf.SyncV2.CollectionListPartBase
import com.garmin.explore.network.protobuf.SyncV2.CollectionListPartItemsModel
import com.garmin.explore.network.protobuf.SyncV2.PartBaseModel
import com.garmin.explore.network.protobuf.SyncV2.V2SyncBaseModel_CollectionListPartBase
import com.garmin.explore.network.protobuf.SyncV2.V2SyncBundle_CollectionListPartBase
import device.unit.UnitId
import device.unit.parseUnitId
import sync.model.CollectionState
import java.util.Date
import java.util.UUID

class CollectionListPartMapper {
    fun fromProtoListBundle(proto: V2SyncBundle_CollectionListPartBase): WebIdWithPartsList<CollectionState, UnitId, Unit> {
        return WebIdWithPartsList(
            proto.changedList.mapNotNull { collection ->
                if (!collection.hasUnitId()) {
                    // A missing unit id aborts the whole bundle with an exception.
                    throw ProtobufMissingRequiredOptional("UnitId", collection)
                }
                // An id that parseUnitId cannot read returns null, and the outer mapNotNull then
                // drops only this entry while the remaining collections still map.
                UnitId.parseUnitId(collection.unitId)?.let { unitId ->
                    WebIdWithParts(
                        id = unitId,
                        attribute = Unit,
                        parts = collection.partsList.mapNotNull { part ->
                            if (!part.hasTimeStamp()) {
                                // Each part must carry a timestamp and a list base; if either is
                                // missing, the method throws instead of producing a partial state.
                                throw ProtobufMissingRequiredOptional("TimeStamp", part)
                            }
                            if (!part.hasCollectionListPartBase()) {
                                throw ProtobufMissingRequiredOptional("CollectionListPartBase", part)
                            }
                            // derived is read only when present, so an absent flag counts as
                            // false. A base that matches neither known payload returns null and is
                            // dropped by mapNotNull.
                            fromProtoListPart(part.collectionListPartBase, part.hasDerived() && part.derived, part.timeStamp.toDate())
                        }
                    )
                }
            }
        )
    }

    /**
     * Chooses the payload by field presence and checks included collections before the active
     * collection, so a base carrying both becomes a snapshot; a base with neither yields null.
     */
    private fun fromProtoListPart(collectionListBase: CollectionListPartBase, derived: Boolean, timeStamp: Date): CollectionState? {
        when {
            collectionListBase.hasIncludedCollections() -> collectionListBase.includedCollections.includedCollectionsList.run {
                return CollectionState.CollectionSnapshot(
                    derived,
                    timeStamp,
                    map { collection ->
                        if (!collection.hasTimeStamp()) {
                            // Every snapshot item needs a timestamp, a uuid and an included flag.
                            // The uuid string is parsed strictly, so a malformed value throws from
                            // UUID.fromString.
                            throw ProtobufMissingRequiredOptional("TimeStamp", collection)
                        }
                        if (!collection.hasUuid()) {
                            throw ProtobufMissingRequiredOptional("UUID", collection)
                        }
                        if (!collection.hasIncluded()) {
                            throw ProtobufMissingRequiredOptional("Included", collection)
                        }
                        CollectionState.CollectionSnapshot.CollectionItem(
                            UUID.fromString(collection.uuid),
                            collection.timeStamp.toDate(),
                            collection.included
                        )
                    }
                )
            }
            collectionListBase.hasActiveCollection() -> collectionListBase.activeCollection.run {
                return CollectionState.ActiveCollection(
                    derived,
                    timeStamp,
                    if (uuid.isNullOrEmpty()) null else UUID.fromString(uuid)
                )
            }
        }
        return null
    }

    fun toProtoListBundle(model: WebIdWithPartsList<CollectionState, UnitId, Unit>): V2SyncBundle_CollectionListPartBase {
        return V2SyncBundle_CollectionListPartBase.newBuilder().run {
            setCollectionListBundleChanged(model.changed.mapNotNull { idWithParts ->
                V2SyncBaseModel_CollectionListPartBase.newBuilder().run {
                    // Each entry is keyed by the unit id rendered to a string, the form the
                    // inbound path parses with parseUnitId.
                    setUnitId(unitIdToString(idWithParts.id))
                    setCollectionListBaseParts(idWithParts.parts.map { toProtoListPartModel(it) })
                    build()
                }
            })
            build()
        }
    }

    private fun toProtoListPartModel(model: CollectionState): PartBaseModel {
        return PartBaseModel.newBuilder().run {
            // derived is written explicitly, so it is marked present even when false.
            derived = model.derived
            timeStamp = dateToTimestamp(model.timeStamp)
            // Code 0 marks a snapshot and 1 an active collection. The when has no else, so a
            // further CollectionState subtype stops this expression from compiling.
            partType = when (model) {
                is CollectionState.CollectionSnapshot -> 0
                is CollectionState.ActiveCollection -> 1
            }
            collectionListPartBase = CollectionListPartBase.newBuilder().run {
                when (model) {
                    is CollectionState.CollectionSnapshot -> {
                        setIncludedCollections(CollectionListPartItemsModel.newBuilder().run {
                            setCollectionListItems(model.collections.map {
                                CollectionListItemModel.newBuilder().run {
                                    uuid = uuidToString(it.uuid)
                                    timeStamp = dateToTimestamp(it.timeStamp)
                                    included = it.included
                                    build()
                                }
                            })
                            build()
                        })
                    }
                    is CollectionState.ActiveCollection -> {
                        setActiveCollection(CollectionListActiveCollectionModel.newBuilder().run {
                            // A null uuid leaves the field unset. The inbound path reads the unset
                            // field as an empty string and so turns it back into null.
                            model.uuid?.let { uuid = uuidToString(it) }
                            build()
                        })
                    }
                }
                build()
            }
            build()
        }
    }
}
