/*
 * Converts waypoint changes between Annotation2 parts and web JSON parts, keyed by UUID. A
 * LocationAnnotation travels with coordinates, a coordinate system id, date, elevation, name and
 * icon index, and a TextAnnotation travels with only its text. Decoding turns the stored integer
 * back into a SyncCoordinateSystem through an adapter and discards parts it cannot rebuild, so
 * encoding and decoding are not exact inverses.
 */
package com.garmin.explore.sync.json.serializationconverter

import com.garmin.explore.sync.json.WebWaypointPartJson
import com.garmin.explore.sync.json.WebWaypointsModelImpl
import com.garmin.network.WebEnumAdapterInt
import com.garmin.sync.SyncCoordinateSystem
import sync.mapping.toCoordinateCode
import java.util.UUID
import sync.model.Annotation2
import app.talbetra.WebIdWithParts
import app.talbetra.WebIdWithPartsList

class JsonWaypointConverter {
    /**
     * Only fromJsonPart uses this adapter; encoding writes coordinateSystem.id directly.
     */
    private val coordinateSystemAdapter = WebEnumAdapterInt(::toCoordinateCode, SyncCoordinateSystem.values())

    // partType 0 is a location part, partType 1 is a text part
    private fun toJsonPart(syncModel: Annotation2): WebWaypointPartJson = when (syncModel) {
        is Annotation2.LocationAnnotation -> WebWaypointPartJson(
            derived = syncModel.derived,
            timeStamp = syncModel.timeStamp,
            partType = 0,
            latitude = syncModel.latitude,
            longitude = syncModel.longitude,
            coordinateSystem = syncModel.coordinateSystem.id,
            createDate = syncModel.createDate,
            elevation = syncModel.elevation,
            name = syncModel.name,
            iconIndex = syncModel.iconIndex,
        )

        is Annotation2.TextAnnotation -> WebWaypointPartJson(
            derived = syncModel.derived,
            timeStamp = syncModel.timeStamp,
            partType = 1,
            text = syncModel.text,
        )
    }

    private fun fromJsonPart(jsonModel: WebWaypointPartJson): Annotation2? = when (jsonModel.partType) {
        0 -> {
            when {
                // A location part needs both latitude and longitude, and if either is null the
                // part is dropped, while elevation, name, date and icon index may be absent.
                jsonModel.latitude != null &&
                        jsonModel.longitude != null -> {
                    // The null checks above let latitude and longitude be passed as non-null here,
                    // and a coordinate code the adapter cannot resolve falls back to WGS84, so
                    // every decoded location has a system.
                    Annotation2.LocationAnnotation(
                        derived = jsonModel.derived,
                        timeStamp = jsonModel.timeStamp,
                        latitude = jsonModel.latitude,
                        longitude = jsonModel.longitude,
                        coordinateSystem = coordinateSystemAdapter.fromInt(jsonModel.coordinateSystem)
                            ?: SyncCoordinateSystem.WGS84,
                        createDate = jsonModel.createDate,
                        elevation = jsonModel.elevation,
                        name = jsonModel.name,
                        iconIndex = jsonModel.iconIndex
                    )
                }

                else -> null
            }
        }

        // Text parts have no required field checks, so partType 1 always decodes.
        1 -> Annotation2.TextAnnotation(
            derived = jsonModel.derived,
            timeStamp = jsonModel.timeStamp,
            text = jsonModel.text
        )

        else -> null
    }

    /**
     * Ids pass through unchanged and attribute is fixed to Unit; each change keeps its entry even
     * if every one of its parts is dropped.
     */
    fun fromJsonModel(json: WebWaypointsModelImpl): WebIdWithPartsList<Annotation2, UUID, Unit> =
        WebIdWithPartsList(
            changed = json.changed.map {
                WebIdWithParts(
                    id = it.id,
                    attribute = Unit,
                    parts = it.parts.mapNotNull {
                        fromJsonPart(it)
                    }
                )
            }
        )

    /**
     * Every Annotation2 subtype yields one JSON part, so parts keep their order and count.
     */
    fun toJsonModel(model: WebIdWithPartsList<out Annotation2, UUID, Unit>): WebWaypointsModelImpl =
        WebWaypointsModelImpl(
            changed = model.changed.map { webIdPartList ->
                WebWaypointsModelImpl.Change(
                    id = webIdPartList.id,
                    parts = webIdPartList.parts.map {
                        toJsonPart(it)
                    }
                )
            }
        )
}
