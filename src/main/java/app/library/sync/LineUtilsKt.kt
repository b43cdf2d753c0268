/*
 * Helpers for lines synced with a device: splicing point data, mapping line types to stores and
 * active-line types, validating lines, and building DeviceLine from active lines and database
 * entities. mergeLineFiles cuts each listed per-point list of the base at pointOffset and appends
 * the new part's list. isValidLine checks that parallel per-point lists line up, and
 * isValidActivity also requires a minimum number of valid positions for activities.
 */
package app.library.sync

import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Line
import com.garmin.explore.library.datastore.LineFileModel
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.sync.library.device.LineStore
import app.library.entity.LineEntity
import app.geo.GarminPoint as GeoPoint
import app.geo.isValid

/**
 * If either side is null the other is returned, and both null gives null. Otherwise each listed
 * list of the receiver is cut to its first pointOffset items and the part's list is appended: 5
 * base positions, offset 3 and 4 part positions give 7, while a base of 2 positions keeps both and
 * gives 6. pointOffset must not be negative, since take rejects negative counts. Fields not listed
 * keep the receiver's values through copy.
 */
fun LineFileModel.PointPart?.mergeLineFiles(part: LineFileModel.PointPart?, pointOffset: Int): LineFileModel.PointPart? =
    when {
        part == null -> this
        this == null -> part
        else -> {
            this.copy(
                genericPositions = this.genericPositions.takeFirst(pointOffset) + part.genericPositions,
                altitudesMeters = this.altitudesMeters.takeFirst(pointOffset) + part.altitudesMeters,
                timestamps = this.timestamps.takeFirst(pointOffset) + part.timestamps,
                cadencesRpm = this.cadencesRpm.takeFirst(pointOffset) + part.cadencesRpm,
                temperaturesCelsius = this.temperaturesCelsius.takeFirst(pointOffset) + part.temperaturesCelsius,
                speedsMps = this.speedsMps.takeFirst(pointOffset) + part.speedsMps,
                startFlag = this.startFlag.takeFirst(pointOffset) + part.startFlag,

                namedPointPositions = this.namedPointPositions.takeFirst(pointOffset) + part.namedPointPositions,
                namedPointAltitudesMeters = this.namedPointAltitudesMeters.takeFirst(pointOffset) + part.namedPointAltitudesMeters,
                namedPointStrings = this.namedPointStrings.takeFirst(pointOffset) + part.namedPointStrings,
                namedPointIcons = this.namedPointIcons.takeFirst(pointOffset) + part.namedPointIcons,
                namedPointFitTypes = this.namedPointFitTypes.takeFirst(pointOffset) + part.namedPointFitTypes,
                namedPointFitMessageIndexes = this.namedPointFitMessageIndexes.takeFirst(pointOffset) + part.namedPointFitMessageIndexes,
                namedPointDistancesMeters = this.namedPointDistancesMeters.takeFirst(pointOffset) + part.namedPointDistancesMeters,
                namedPointIndices = this.namedPointIndices.takeFirst(pointOffset) + part.namedPointIndices,

                routingModes = this.routingModes.takeFirst(pointOffset) + part.routingModes,

                segmentSports = this.segmentSports.takeFirst(pointOffset) + part.segmentSports,
                segmentSubSports = this.segmentSubSports.takeFirst(pointOffset) + part.segmentSubSports,
            )
        }
    }

/**
 * Same merge with base as the receiver, for callers that hold a possibly null base.
 */
fun mergeLines(base: LineFileModel.PointPart?, part: LineFileModel.PointPart?, pointOffset: Int) = base.mergeLineFiles(part, pointOffset)

// Keeps only the first [size] elements; a shorter list is returned as it is.
fun <T> List<T>.takeFirst(size: Int) = if (this.size >= size) this.take(size) else this

/**
 * The when has no else branch, so every LineType must be listed; TRACKING_EVENT is the only type
 * sent to ASSET.
 */
fun ExploreLibrarySyncService.LineType.toLineStore(): LineStore {
    return when (this) {
        ExploreLibrarySyncService.LineType.TRACK -> LineStore.LIBRARY
        ExploreLibrarySyncService.LineType.ROUTE -> LineStore.LIBRARY
        ExploreLibrarySyncService.LineType.COURSE -> LineStore.LIBRARY
        ExploreLibrarySyncService.LineType.ACTIVITY -> LineStore.LIBRARY
        ExploreLibrarySyncService.LineType.CURRENT_RECORDING -> LineStore.ACTIVE
        ExploreLibrarySyncService.LineType.GOTO_COURSE -> LineStore.ACTIVE
        ExploreLibrarySyncService.LineType.GOTO_BEARING -> LineStore.ACTIVE
        ExploreLibrarySyncService.LineType.ON_ROAD_ROUTE -> LineStore.ACTIVE
        ExploreLibrarySyncService.LineType.TRACBACK -> LineStore.ACTIVE
        ExploreLibrarySyncService.LineType.TRACKING_EVENT -> LineStore.ASSET
    }
}

/**
 * Non-activity lines always pass. For an activity, a missing pointPart counts as zero positions
 * and fails.
 */
fun Line.isValidActivity(): Boolean {
    if (lineType == ExploreLibrarySyncService.LineType.ACTIVITY) {
        val sport = sportPart?.sport
        val subSport = sportPart?.subSport
        // Sport 28 with sub-sport 72 needs one valid point, every other activity two.
        val validPointCount =
            if (sport?.toInt() == 28 && subSport?.toInt() == 72) 1 else 2
        if ((pointPart?.genericPositions?.size ?: 0) < validPointCount) {
            return false
        }
        // The raw size alone is not enough: two positions with one invalid still fail the
        // two-point rule.
        if ((pointPart?.genericPositions?.filter {
                GeoPoint(it.toLong()).isValid()
            }?.size ?: 0) < validPointCount) {
            return false
        }
    }
    return true
}

/**
 * An activity must carry a pointPart; other types may omit it, but a pointPart that is present
 * must have consistent counts.
 */
fun Line.isValidLine(): Boolean {
    val pointPart = this.pointPart
    return if (lineType == ExploreLibrarySyncService.LineType.ACTIVITY) {
        pointPart != null && pointPart.hasConsistentCounts()
    } else {
        pointPart == null || pointPart.hasConsistentCounts()
    }
}

/**
 * An empty list is treated as absent and passes. Any non-empty per-point list must match
 * genericPositions, and any non-empty named-point list must match namedPointPositions. For
 * example, 10 positions with 10 timestamps and no speeds pass, while 9 timestamps fail.
 */
fun Line.PointPart.hasConsistentCounts(): Boolean {
    listOf(
        altitudesMeters.size,
        timestamps.size,
        heartRatesBpm.size,
        cadencesRpm.size,
        temperaturesCelsius.size,
        speedsMps.size,
        startFlag.size,
    ).forEach {
        if (it > 0 && it != genericPositions.size) {
            return false
        }
    }
    listOf(
        namedPointAltitudesMeters.size,
        namedPointStrings.size,
        namedPointIcons.size,
        namedPointFitTypes.size,
        namedPointFitMessageIndexes.size,
        namedPointDistancesMeters.size
    ).forEach {
        if (it > 0 && it != namedPointPositions.size) {
            return false
        }
    }
    return true
}

/**
 * TRACKING_EVENT has no active-line type, so error throws IllegalStateException for it.
 */
internal fun ExploreLibrarySyncService.LineType.toActiveLineType(): ActiveLine.Type {
    return when (this) {
        ExploreLibrarySyncService.LineType.TRACK -> ActiveLine.Type.NavigationTrack
        ExploreLibrarySyncService.LineType.ROUTE -> ActiveLine.Type.NavigationRoute
        ExploreLibrarySyncService.LineType.COURSE -> ActiveLine.Type.NavigationCourse
        ExploreLibrarySyncService.LineType.TRACBACK -> ActiveLine.Type.NavigationTrackBack
        ExploreLibrarySyncService.LineType.GOTO_COURSE -> ActiveLine.Type.NavigationGoToCourse
        ExploreLibrarySyncService.LineType.GOTO_BEARING -> ActiveLine.Type.NavigationGoToBearing
        ExploreLibrarySyncService.LineType.CURRENT_RECORDING -> ActiveLine.Type.CurrentRecording
        ExploreLibrarySyncService.LineType.ON_ROAD_ROUTE -> ActiveLine.Type.NavigationOnRoadRoute
        ExploreLibrarySyncService.LineType.ACTIVITY -> ActiveLine.Type.NavigationActivity
        ExploreLibrarySyncService.LineType.TRACKING_EVENT -> error("Invalid active line type.")
    }
}

/**
 * unitId is set only for ExploreCompatible devices. Only CurrentRecording maps to
 * CURRENT_RECORDING and every other type becomes NAVIGATION, so the result always satisfies
 * isNavigationType.
 */
internal fun ActiveLine.toLineRecord(): DeviceLine = DeviceLine(
    uuid = this.uuid,
    unitId = (this.device as? ActiveLine.Device.ExploreCompatible)?.unitId,
    lineType = if (this.type == ActiveLine.Type.CurrentRecording) LineType.CURRENT_RECORDING else LineType.NAVIGATION,
    sport = this.sport,
    subSport = this.subSport,
    pointCount = this.pointCount,
    editDate = this.editDate,
)

internal fun LineType.isNavigationType(): Boolean =
    when (this) {
        LineType.NAVIGATION,
        LineType.CURRENT_RECORDING -> true
        else -> false
    }

/**
 * Copies the entity's fields one to one, including each part history; pointCount and editDate,
 * which toLineRecord sets, are not passed here.
 */
internal fun LineEntity.fromDbLine() = DeviceLine(
    uuid = this.uuid,
    name = this.name,
    latitude = this.latitude,
    longitude = this.longitude,
    coordinateSystem = this.coordinateSystem,
    unitId = this.unitId,
    lineType = this.lineType,
    sport = this.sport,
    subSport = this.subSport,
    startDate = this.startDate,
    creationDate = this.creationDate,
    summaryPartHistory = this.summaryPartHistory,
    displayPartHistory = this.displayPartHistory,
    pointsPartHistory = this.pointsPartHistory,
    sportPartHistory = this.sportPartHistory,
    statsPartHistory = this.statsPartHistory,
    colorIndex = this.colorIndex,
)
