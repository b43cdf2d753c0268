/*
 * Translates SyncRecord variants to the flat WebLinePartJson shape and back, and applies that
 * per-part mapping to whole lists of changed items. toJsonPart picks a numeric partType for each
 * variant (0 points, 1 summary, 2 stats, 4 display, 8 sport, 16 LanviMex) and fills in only that
 * variant's fields. toSyncRecord switches on the same codes to rebuild the variant. Points are the
 * involved case: outbound, the record's parallel per-point lists are zipped into per-point objects
 * with missing-value markers turned into nulls; inbound, createPoints splits them back into
 * parallel lists with the markers restored.
 */
package com.garmin.explore.sync.json.serializationconverter

import com.garmin.explore.sync.json.WebLinePartJson
import com.garmin.explore.sync.json.WebLinesModelImpl
import com.garmin.network.WebEnumAdapterInt
import com.garmin.sync.RoutingMode
import com.garmin.sync.SyncCoordinateSystem
import device.unit.UnitId
import app.talbetra.WebIdWithParts
import app.talbetra.WebIdWithPartsList
import sync.mapping.routingModeCode
import sync.mapping.toCoordinateCode
import sync.model.SyncRecord
import java.util.Date
import java.util.UUID

/**
 * from sync records (Points, Summary, Stats etc) ==> serialization-friendly Json
 * and back from Json to sync records (Points, Summary, Stats etc) ...
 * Missing values are marked with 1E25f for floats and -1 for integers and bytes.
 */
class JsonLineConverter(
    private val defaultPointName: String
) {
    /**
     * Converts between the enum values and their JSON integers. fromInt gives null for an integer it
     * does not know.
     */
    private val webCoordinateSystemEnumAdapter =
        WebEnumAdapterInt(::toCoordinateCode, SyncCoordinateSystem.values())
    /**
     * Routing modes use the same integer adapter scheme; a code that fromInt does not know is
     * later filtered out in toSyncRecord rather than replaced.
     */
    private val routingModeEnumAdapter =
        WebEnumAdapterInt(::routingModeCode, RoutingMode.values())

    /**
     * Rebuilds the parallel per-point lists that SyncRecord.Points carries. Each missing value is
     * written as 1E25f or -1, so every list keeps one entry per point. Generic point indices, icons,
     * FIT types, message indexes and asset states are all-or-nothing: if any point lacks one, that
     * whole list is left empty rather than shortened, so no remaining entry shifts onto the wrong
     * point. A missing name takes defaultPointName, and a missing start flag becomes false.
     */
    private fun createPoints(
        toBeDerivedWhenParsed: Boolean,
        timeStamp: Date,
        namedPoints: List<WebLinePartJson.NamedPoint>,
        genericPoints: List<WebLinePartJson.GenericPoint>,
        coordinateSystem: SyncCoordinateSystem,
        segmentSports: List<Int>,
        segmentSubSports: List<Int>,
        segmentRoutingModes: List<RoutingMode>
    ) = SyncRecord.Points(
        toBeDerivedWhenParsed,
        timeStamp,
        genericPoints.map(::toSyncPoint),
        coordinateSystem,
        genericPoints.map { it.altitude ?: 1E25f },
        genericPoints.map { it.timestamp?.toInt() ?: -1 },
        genericPoints.map { it.heartRate ?: -1 },
        genericPoints.map { it.cadence ?: -1 },
        genericPoints.map { it.temperature ?: 1E25f },
        genericPoints.map { it.speed ?: 1E25f },
        namedPoints.map(::toSyncPoint),
        namedPoints.map { it.altitude ?: 1E25f },
        namedPoints.map { it.name ?: defaultPointName },
        if (namedPoints.any { it.genericSyncPointIndex == null }) emptyList() else namedPoints.mapNotNull { it.genericSyncPointIndex },
        if (namedPoints.any { it.icon == null }) emptyList() else namedPoints.mapNotNull { it.icon },
        if (namedPoints.any { it.fitType == null }) emptyList() else namedPoints.mapNotNull { it.fitType },
        if (namedPoints.any { it.messageIndex == null }) emptyList() else namedPoints.mapNotNull { it.messageIndex },
        namedPoints.map { it.distance ?: 1E25f },
        genericPoints.map { it.startFlag ?: false },
        if (genericPoints.any { it.assetState == null }) emptyList() else genericPoints.mapNotNull { it.assetState },
        segmentRoutingModes,
        segmentSports,
        segmentSubSports
    )

    /**
     * The when has no else branch, so it must cover every SyncRecord subtype. A new subtype needs
     * a branch here and a matching partType case in toSyncRecord, or its parts are dropped on the
     * way back.
     */
    fun toJsonPart(syncLinePart: SyncRecord): WebLinePartJson {
        return when (syncLinePart) {
            is SyncRecord.Points -> {

                // toGenericPoints and toNamedPoints skip null positions, so these JSON lists can
                // be shorter than the record's own lists.
                val genericPoints = syncLinePart.toGenericPoints()
                val namedPoints = syncLinePart.toNamedPoints()
                val coordinateSystem = webCoordinateSystemEnumAdapter.toInt(syncLinePart.coordinateSystem)
                // takeIf turns an empty list into null, so a record with no routing modes sends
                // null instead of an empty list.
                val routingModes = syncLinePart.routingModes
                    .map { routingModeEnumAdapter.toInt(it) }
                    .takeIf { it.isNotEmpty() }
                // when no segment sports are set, a 0 sport is sent for every routing-mode segment
                val segmentSports: List<Int> = syncLinePart.segmentSports.takeIf { it.isNotEmpty() }
                    ?: syncLinePart.routingModes.map { 0 }
                // Sub-sports have no fallback, so an empty list becomes null. segmentSports is
                // never null: with no sports and no routing modes, the fallback maps an empty list
                // to an empty list.
                val segmentSubSports = syncLinePart.segmentSubSports.takeIf { it.isNotEmpty() }

                // Summary, stats, display and other fields keep the constructor defaults here;
                // only partType 0 routes the part back through createPoints.
                WebLinePartJson(
                    derived = syncLinePart.derived,
                    timeStamp = syncLinePart.timeStamp,
                    partType = 0,
                    genericPoints = genericPoints,
                    namedPoints = namedPoints,
                    coordinateSystem = coordinateSystem,
                    routingModes = routingModes,
                    segmentSports = segmentSports,
                    segmentSubSport = segmentSubSports
                )
            }

            is SyncRecord.Summary -> {
                // derived and timeStamp are passed by position, so this call depends on them
                // staying the first two parameters of WebLinePartJson.
                WebLinePartJson(
                    syncLinePart.derived,
                    syncLinePart.timeStamp,
                    partType = 1,
                    name = syncLinePart.name,
                    creationTime = syncLinePart.creationTime
                )
            }

            is SyncRecord.Stats -> {
                // Stats values are copied unchanged, with no marker-to-null conversion as for
                // points.
                WebLinePartJson(
                    derived = syncLinePart.derived,
                    timeStamp = syncLinePart.timeStamp,
                    partType = 2,
                    distance = syncLinePart.distance,
                    totalAscent = syncLinePart.totalAscent,
                    totalDescent = syncLinePart.totalDescent,
                    timerTime = syncLinePart.timerTime,
                    elapsedTime = syncLinePart.elapsedTime,
                    movingTime = syncLinePart.movingTime,
                    stoppedTime = syncLinePart.stoppedTime,
                    movingSpeed = syncLinePart.movingSpeed,
                    maxSpeed = syncLinePart.maxSpeed,
                    averageSpeed = syncLinePart.averageSpeed,
                    maxElevation = syncLinePart.maxElevation,
                    minElevation = syncLinePart.minElevation,
                    calories = syncLinePart.calories,
                    averageHeartRate = syncLinePart.averageHeartRate,
                    averageCadence = syncLinePart.averageCadence
                )
            }

            is SyncRecord.Display2 -> {
                // The codes skip 3, so a JSON part with partType 3 comes back as null from
                // toSyncRecord.
                WebLinePartJson(
                    syncLinePart.derived,
                    syncLinePart.timeStamp,
                    partType = 4,
                    color = syncLinePart.color
                )
            }

            is SyncRecord.Sport -> {
                // Sport and sub-sport here apply to the whole line, separate from the per-segment
                // lists carried on point parts.
                WebLinePartJson(
                    syncLinePart.derived,
                    syncLinePart.timeStamp,
                    partType = 8,
                    sport = syncLinePart.sport,
                    subSport = syncLinePart.subSport
                )
            }

            is SyncRecord.LanviMex -> {
                WebLinePartJson(
                    derived = syncLinePart.derived,
                    timeStamp = syncLinePart.timeStamp,
                    partType = 16,
                    assetType = syncLinePart.assetType,
                    trackingType = syncLinePart.trackingType
                )
            }
        }
    }

    /**
     * Each changed item keeps its id, its attribute becomes unitId, and every part is converted in
     * order. Each record maps to a part, so the output has exactly as many parts as the input.
     */
    fun toWebLinesModel(model: WebIdWithPartsList<out SyncRecord, UUID, UnitId>): WebLinesModelImpl {
        return WebLinesModelImpl(
            model.changed.map { modelItem ->
                WebLinesModelImpl.Change(
                    id = modelItem.id,
                    unitId = modelItem.attribute,
                    parts = modelItem.parts.map(::toJsonPart)
                )
            }
        )
    }

    /**
     * Returns null for any partType other than 0, 1, 2, 4, 8 or 16, and callers are expected to
     * drop such parts.
     */
    fun toSyncRecord(json: WebLinePartJson): SyncRecord? {
        return when (json.partType) {
            // Absent lists are read as empty, so a part with no point data still yields a Points
            // record whose lists are all empty.
            0 -> {
                val namedPoints = json.namedPoints ?: listOf()
                val genericPoints = json.genericPoints ?: listOf()
                // An absent or unknown coordinate code falls back to WGS84. Unknown routing-mode
                // codes are dropped instead of defaulted.
                val coordinateSystem =
                    webCoordinateSystemEnumAdapter.fromInt(json.coordinateSystem) ?: SyncCoordinateSystem.WGS84
                val segmentSports = json.segmentSports ?: listOf()
                val segmentSubSports = json.segmentSubSport ?: listOf()
                // Mapping followed by filterNotNull removes unknown codes. If the second of three
                // codes is unknown, two modes remain, and the list can end up shorter than
                // segmentSports.
                val routingModes = json.routingModes
                    ?.map { routingModeEnumAdapter.fromInt(it) }
                    ?.filterNotNull()
                    ?: listOf()
                // Arguments are positional, with named points before generic points as
                // createPoints declares them. Swapping the two lists would still compile but would
                // mix them up.
                createPoints(
                    json.derived,
                    json.timeStamp,
                    namedPoints,
                    genericPoints,
                    coordinateSystem,
                    segmentSports,
                    segmentSubSports,
                    routingModes
                )
            }

            // A missing creationTime becomes the time of parsing, so parsing the same JSON twice
            // can give different values. A missing name passes through as is.
            1 -> SyncRecord.Summary(
                json.derived,
                json.timeStamp,
                json.name,
                json.creationTime ?: Date()
            )

            // Named arguments make the order here independent of the order used in toJsonPart.
            2 -> SyncRecord.Stats(
                derived = json.derived,
                timeStamp = json.timeStamp,
                distance = json.distance,
                totalAscent = json.totalAscent,
                totalDescent = json.totalDescent,
                timerTime = json.timerTime,
                elapsedTime = json.elapsedTime,
                movingTime = json.movingTime,
                averageHeartRate = json.averageHeartRate,
                movingSpeed = json.movingSpeed,
                maxSpeed = json.maxSpeed,
                averageSpeed = json.averageSpeed,
                maxElevation = json.maxElevation,
                minElevation = json.minElevation,
                calories = json.calories,
                averageCadence = json.averageCadence,
                stoppedTime = json.stoppedTime
            )

            4 -> SyncRecord.Display2(
                derived = json.derived,
                timeStamp = json.timeStamp,
                color = json.color
            )

            8 -> SyncRecord.Sport(
                derived = json.derived,
                timeStamp = json.timeStamp,
                sport = json.sport,
                subSport = json.subSport
            )

            // As with the other non-point parts, fields pass straight through and nulls are not
            // defaulted.
            16 -> SyncRecord.LanviMex(
                derived = json.derived,
                timeStamp = json.timeStamp,
                assetType = json.assetType,
                trackingType = json.trackingType
            )

            else -> null
        }
    }

    /**
     * attribute is typed UnitId? because the incoming unitId may be absent. mapNotNull drops parts
     * with unknown codes, so a change can come back with fewer parts than the JSON had, or none.
     */
    fun toSyncModel(json: WebLinesModelImpl): WebIdWithPartsList<SyncRecord, UUID, UnitId?> {
        return WebIdWithPartsList(
            json.changed.map {
                WebIdWithParts(
                    id = it.id,
                    attribute = it.unitId,
                    parts = it.parts.mapNotNull(::toSyncRecord)
                )
            }
        )
    }


    /**
     * Each output point reads every parallel list at its position index. getOrNull makes a list
     * shorter than positions yield null instead of throwing, and marker values become null. A
     * timestamp other than -1 is reinterpreted as unsigned, so -2 becomes 4294967294.
     */
    private fun SyncRecord.Points.toGenericPoints() = positions
        .mapIndexedNotNull { index, position ->
            position?.let { c ->
                WebLinePartJson.GenericPoint(
                    c.latitude, c.longitude,
                    altitude = altitudesMeters
                        .getOrNull(index)
                        ?.takeIf { it != 1E25f },
                    timestamp = timestamps
                        .getOrNull(index)
                        ?.takeIf { it != -1 }
                        ?.toUInt()
                        ?.toLong(), // the timestamp is an unsigned 32-bit value, widened to Long
                    heartRate = heartRatesBpm
                        .getOrNull(index)
                        ?.takeIf { it.toInt() != -1 },
                    cadence = cadencesRpm
                        .getOrNull(index)
                        ?.takeIf { it.toInt() != -1 },
                    temperature = temperaturesCelsius
                        .getOrNull(index)
                        ?.takeIf { it != 1E25f },
                    speed = speeds
                        .getOrNull(index)
                        ?.takeIf { it != 1E25f },
                    startFlag = startFlags
                        .getOrNull(index),
                    assetState = assetStates
                        .getOrNull(index)
                )
            }
        }

    /**
     * Names are not defaulted here; defaultPointName is applied only on the way back in
     * createPoints. A null position drops that named point but keeps the index lookups aligned
     * with the record's lists.
     */
    private fun SyncRecord.Points.toNamedPoints() = namedPointPositions
        .mapIndexedNotNull { index, position ->
            position?.let { c ->
                WebLinePartJson.NamedPoint(
                    c.latitude,
                    c.longitude,
                    name = namedPointStrings.getOrNull(index),
                    altitude = namedPointAltitudesMeters.getOrNull(index)
                        ?.takeIf { it != 1E25f },
                    icon = namedPointIcons.getOrNull(index),
                    fitType = namedPointFitTypes.getOrNull(index),
                    messageIndex = namedPointFitMessageIndexes.getOrNull(index),
                    distance = namedPointDistances.getOrNull(index)
                        ?.takeIf { it != 1E25f },
                    genericSyncPointIndex = namedPointIndices.getOrNull(index)
                )
            }
        }

    /**
     * Only latitude and longitude are taken; the other per-point values are read separately in
     * createPoints.
     */
    private fun toSyncPoint(point: WebLinePartJson.GenericPoint) = SyncRecord.Point(
        point.latitude,
        point.longitude
    )

    /**
     * Same as the generic overload, for named points.
     */
    private fun toSyncPoint(point: WebLinePartJson.NamedPoint) = SyncRecord.Point(
        point.latitude,
        point.longitude
    )

}
