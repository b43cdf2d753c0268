/*
 * Converts collection sync bundles between protobuf messages and WebIdWithPartsList of
 * SyncCollectionPart keyed by collection UUID. On the way in, fromProtoBundle checks required
 * fields, parses the UUID and turns each part into either an item list or a name record, with
 * fromProtoItemType translating item kinds. On the way out, toProtoBundle rebuilds the same
 * structure, tags each part with a numeric type and uses toProtoItemType for the reverse kind
 * mapping. Absent required fields throw ProtobufMissingRequiredOptional. The class keeps no state.
 */
package app.sync.convert

import app.sync.proto.dateToTimestamp
import app.sync.proto.setCollectionBaseParts
import app.sync.proto.setCollectionBundleChanged
import app.sync.proto.setCollectionItems
import app.sync.proto.toDate
import app.sync.proto.uuidToString
import app.talbetra.WebIdWithParts
import app.talbetra.WebIdWithPartsList
import com.garmin.explore.network.protobuf.ProtobufMissingRequiredOptional
import com.garmin.explore.network.protobuf.SyncV2.CollectionItemModel
import com.garmin.explore.network.protobuf.SyncV2.CollectionItemType
import com.garmin.explore.network.protobuf.SyncV2.CollectionItemType.*
import com.garmin.explore.network.protobuf.SyncV2.CollectionPartBase
import com.garmin.explore.network.protobuf.SyncV2.CollectionPartItemsModel
import com.garmin.explore.network.protobuf.SyncV2.CollectionPartNameModel
import com.garmin.explore.network.protobuf.SyncV2.PartBaseModel
import com.garmin.explore.network.protobuf.SyncV2.V2SyncBaseModel_CollectionPartBase
import com.garmin.explore.network.protobuf.SyncV2.V2SyncBundle_CollectionPartBase
import com.garmin.sync.parts.SyncCollectionPart
import java.util.Date
import java.util.UUID

class CollectionPartMapper {
    fun fromProtoBundle(collectionProto: V2SyncBundle_CollectionPartBase): WebIdWithPartsList<SyncCollectionPart, UUID, Unit> {
        return WebIdWithPartsList(
                collectionProto.changedList.map { collection ->
                    if (!collection.hasUuid()) {
                        // The outer map has no null path, so a missing or malformed collection
                        // UUID throws and fails the whole bundle instead of skipping the entry.
                        throw ProtobufMissingRequiredOptional("UUID", collection)
                    }
                    WebIdWithParts(
                            id = UUID.fromString(collection.uuid),
                            attribute = Unit,
                            parts = collection.partsList.mapNotNull {
                                // A part lacking a timestamp or a base throws; an absent derived
                                // flag is treated as false.
                                if (!it.hasTimeStamp()) {
                                    throw ProtobufMissingRequiredOptional("TimeStamp", it)
                                }
                                if (!it.hasCollectionPartBase()) {
                                    throw ProtobufMissingRequiredOptional("CollectionPartBase", it)
                                }
                                // A part whose base holds neither included items nor a name comes
                                // back null and is left out by mapNotNull.
                                fromProtoPart(it.collectionPartBase, it.hasDerived() && it.derived, it.timeStamp.toDate())
                            }
                    )
                }
        )
    }

    /**
     * Included items take precedence over a name when both are set. The part's own timestamp
     * arrives separately from any item or name timestamps.
     */
    private fun fromProtoPart(collectionBase: CollectionPartBase, derived: Boolean, timeStamp: Date): SyncCollectionPart? {
        when {
            collectionBase.hasIncludedItems() -> collectionBase.includedItems.includedItemsList.run {
                return SyncCollectionPart.Items(
                        derived,
                        timeStamp,
                        map { model ->
                            if (!model.hasTimeStamp()) {
                                throw ProtobufMissingRequiredOptional("TimeStamp", model)
                            }
                            if (!model.hasUuid()) {
                                throw ProtobufMissingRequiredOptional("UUID", model)
                            }
                            if (!model.hasType()) {
                                throw ProtobufMissingRequiredOptional("Type", model)
                            }
                            if (!model.hasIncluded()) {
                                throw ProtobufMissingRequiredOptional("Included", model)
                            }
                            // ItemRecord takes the timestamp first, then the parsed UUID, the
                            // mapped type and the inclusion flag.
                            SyncCollectionPart.Items.ItemRecord(model.timeStamp.toDate(), UUID.fromString(model.uuid), fromProtoItemType(model.type), model.included)
                        }
                )
            }
            collectionBase.hasName() -> collectionBase.name.run {
                return SyncCollectionPart.NamedItem(
                        derived,
                        timeStamp,
                        name,
                        if (hasTimeStamp()) this.timeStamp.toDate() else null
                )
            }
        }
        return null
    }

    /**
     * Maps each proto item kind one-to-one onto the domain type. The when is an expression without
     * else, so a new constant in the proto enum makes it fail to compile.
     */
    fun fromProtoItemType(model: CollectionItemType): SyncCollectionPart.Items.Type {
        return when (model) {
            CollectionItemTypeWaypoint -> SyncCollectionPart.Items.Type.WAYPOINT
            CollectionItemTypeRoute -> SyncCollectionPart.Items.Type.ROUTE
            CollectionItemTypeTrack -> SyncCollectionPart.Items.Type.TRACK
            CollectionItemTypeActivity -> SyncCollectionPart.Items.Type.ACTIVITY
            CollectionItemTypeCourse -> SyncCollectionPart.Items.Type.COURSE
        }
    }

    fun toProtoBundle(model: WebIdWithPartsList<SyncCollectionPart, UUID, Unit>): V2SyncBundle_CollectionPartBase {
        return V2SyncBundle_CollectionPartBase.newBuilder().run {
            setCollectionBundleChanged(model.changed.mapNotNull { idWithParts ->
                V2SyncBaseModel_CollectionPartBase.newBuilder().run {
                    // The collection UUID is written back as a string, which the inbound path
                    // parses with UUID.fromString.
                    uuid = uuidToString(idWithParts.id)
                    setCollectionBaseParts(idWithParts.parts.map { toProtoPartModel(it) })
                    build()
                }
            })
            build()
        }
    }

    private fun toProtoPartModel(model: SyncCollectionPart): PartBaseModel {
        return PartBaseModel.newBuilder().run {
            derived = model.derived
            timeStamp = dateToTimestamp(model.timeStamp)
            // Code 0 marks an item list and 1 a named item. The inbound path in this class never
            // reads this code and relies on which base field is set.
            partType = when (model) {
                is SyncCollectionPart.Items -> 0
                is SyncCollectionPart.NamedItem -> 1
            }
            collectionPartBase = CollectionPartBase.newBuilder().run {
                when (model) {
                    is SyncCollectionPart.Items -> {
                        setIncludedItems(CollectionPartItemsModel.newBuilder().run {
                            setCollectionItems(model.includedItems.map {
                                CollectionItemModel.newBuilder().run {
                                    uuid = uuidToString(it.uuid)
                                    type = toProtoItemType(it.type)
                                    timeStamp = dateToTimestamp(it.timeStamp)
                                    included = it.included
                                    build()
                                }
                            })
                            build()
                        })
                    }
                    is SyncCollectionPart.NamedItem -> {
                        setName(CollectionPartNameModel.newBuilder().run {
                            name = model.name
                            // createDate is optional, so the name timestamp is set only when
                            // present; the inbound side maps its absence back to null.
                            model.createDate?.let { timeStamp = dateToTimestamp(it) }
                            build()
                        })
                    }
                }
                build()
            }
            build()
        }
    }

    /**
     * Inverse of fromProtoItemType. The two must be kept in step so that items round-trip with the
     * same kind.
     */
    fun toProtoItemType(syncType: SyncCollectionPart.Items.Type): CollectionItemType {
        return when (syncType) {
            SyncCollectionPart.Items.Type.WAYPOINT -> CollectionItemTypeWaypoint
            SyncCollectionPart.Items.Type.ROUTE -> CollectionItemTypeRoute
            SyncCollectionPart.Items.Type.TRACK -> CollectionItemTypeTrack
            SyncCollectionPart.Items.Type.ACTIVITY -> CollectionItemTypeActivity
            SyncCollectionPart.Items.Type.COURSE -> CollectionItemTypeCourse
        }
    }
}
