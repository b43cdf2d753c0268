/*
 * Translates waypoint sync bundles between SyncV2 protobuf messages and lists of Annotation2 parts
 * keyed by UUID. fromBundle checks each changed waypoint for its required fields and passes each
 * part to toSyncModel; toBundle builds one proto entry per changed waypoint and uses
 * toPartBaseModel for each part. A part is either location data or a text note: on read this is
 * decided by which proto field is set, on write by the Annotation2 subtype. Missing required proto
 * fields throw ProtobufMissingRequiredOptional instead of producing partial models.
 */
package app.sync.convert

import com.garmin.explore.network.protobuf.ProtobufMissingRequiredOptional
import com.garmin.explore.network.protobuf.SyncV2
import app.sync.proto.dateToTimestamp
import app.sync.proto.toDate
import app.sync.proto.uuidToString
import app.talbetra.WebIdWithParts
import app.talbetra.WebIdWithPartsList
import sync.model.Annotation2
import java.util.Date
import java.util.UUID

class WaypointSyncMapper {

    /**
     * The per-waypoint attribute is always Unit; a part holding neither waypoint data nor a note
     * is dropped by mapNotNull instead of failing.
     */
    fun fromBundle(
        waypointProto: SyncV2.V2SyncBundle_WaypointPartBase
    ): WebIdWithPartsList<Annotation2, UUID, Unit> =
        waypointProto.changedList.map {
            // The first waypoint without a UUID aborts the whole bundle; UUID.fromString also
            // throws IllegalArgumentException for a malformed string.
            if (!it.hasUuid()) {
                throw ProtobufMissingRequiredOptional("UUID", it)
            }
            WebIdWithParts(
                id = UUID.fromString(it.uuid),
                attribute = Unit,
                parts = it.partsList.mapNotNull { model ->
                    if (!model.hasTimeStamp()) {
                        throw ProtobufMissingRequiredOptional("TimeStamp", model)
                    }
                    if (!model.hasWaypointPartBase()) {
                        throw ProtobufMissingRequiredOptional("WaypointPartBase", model)
                    }
                    // derived is false unless the field is present and true.
                    toSyncModel(model.waypointPartBase, model.hasDerived() && model.derived, model.timeStamp.toDate())
                }
            )
        }.let {
            WebIdWithPartsList(it)
        }

    /**
     * Only the changed list is written, and each waypoint keeps its parts in their original order.
     */
    fun toBundle(
        model: WebIdWithPartsList<out Annotation2, UUID, Unit>
    ): SyncV2.V2SyncBundle_WaypointPartBase =
        SyncV2.V2SyncBundle_WaypointPartBase.newBuilder().apply {
            addAllChanged(model.changed.mapNotNull {
                SyncV2.V2SyncBaseModel_WaypointPartBase.newBuilder().apply {
                    uuid = uuidToString(it.id)
                    addAllParts(it.parts.map { part -> toPartBaseModel(part) })
                }.build()
            })
        }.build()

    /**
     * derived, timeStamp and partType are always set; the partType when has no else branch, so it
     * compiles only while Annotation2 has just these two subtypes.
     */
    private fun toPartBaseModel(syncModel: Annotation2): SyncV2.PartBaseModel =
        SyncV2.PartBaseModel.newBuilder().apply {
            derived = syncModel.derived
            timeStamp = dateToTimestamp(syncModel.timeStamp)
            // 0 for waypoint data, 1 for a waypoint note
            partType = when (syncModel) {
                is Annotation2.LocationAnnotation -> 0
                is Annotation2.TextAnnotation -> 1
            }
            waypointPartBase = SyncV2.WaypointPartBase.newBuilder().apply {
                if (syncModel is Annotation2.LocationAnnotation) {
                    waypointData = SyncV2.WaypointDataModel.newBuilder().apply {
                        // -180.0 stands in for a missing coordinate
                        latitude = syncModel.latitude ?: -180.0
                        longitude = syncModel.longitude ?: -180.0
                        spatialRefSystem = syncModel.coordinateSystem.toProtoSpatialReference()
                        // Optional fields are set only when non-null, so their has-checks fail on
                        // read and they come back as null.
                        syncModel.createDate?.let { createDate = dateToTimestamp(it) }
                        syncModel.elevation?.let { elevation = it.toDouble() }
                        syncModel.name?.let { name = it }
                        syncModel.iconIndex?.let { iconIndex = it.toInt() }
                    }.build()
                } else if (syncModel is Annotation2.TextAnnotation) {
                    waypointNote = SyncV2.WaypointNoteModel.newBuilder().apply {
                        // A null text leaves the note's text unset, which reads back as null.
                        syncModel.text?.let { text = it }
                    }.build()
                }
            }.build()
        }.build()

    /**
     * Returns null when the part base has neither waypoint data nor a note; waypoint data is
     * checked first.
     */
    private fun toSyncModel(
        waypointBase: SyncV2.WaypointPartBase,
        derived: Boolean,
        timeStamp: Date
    ): Annotation2? = waypointBase.run {
        if (hasWaypointData()) {
            waypointData.run {
                // Latitude and longitude are required, so a coordinate written with the -180.0
                // default reads back as -180.0, not as null.
                if (!hasLatitude()) {
                    throw ProtobufMissingRequiredOptional("Latitude", this)
                }
                if (!hasLongitude()) {
                    throw ProtobufMissingRequiredOptional("Longitude", this)
                }
                // Each optional field is kept only when its has-flag is set, so proto defaults
                // such as an empty name or zero elevation become null.
                Annotation2.LocationAnnotation(
                    derived = derived,
                    timeStamp = timeStamp,
                    latitude = latitude,
                    longitude = longitude,
                    coordinateSystem = spatialRefSystem.toCoordinateSystem(),
                    createDate = createDate?.takeIf { hasCreateDate() }?.toDate(),
                    elevation = elevation.takeIf { hasElevation() },
                    name = name.takeIf { hasName() },
                    iconIndex = iconIndex.takeIf { hasIconIndex() }
                )
            }
        } else if (hasWaypointNote()) {
            waypointNote.run {
                // text is null when the note has no text set.
                Annotation2.TextAnnotation(
                    derived = derived,
                    timeStamp = timeStamp,
                    text = text.takeIf { hasText() }
                )
            }
        } else null
    }
}
