/*
 * Concatenates a line that the device sends in pieces onto the line built so far. Each merge
 * function returns the other side when one side is null, and otherwise joins every field with +,
 * existing values first. Tracking groups are checked with checkItemSizes and checkAssetSizes
 * before joining, and these throw IllegalStateException when no list lines up with the tracking
 * indices. countPoints reports how many points a piece adds.
 */
package app.library.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Line
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Line.PointPart
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Line.TrackingEventPart
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Line.TrackingEventPart.TrackingPointItem
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Line.TrackingEventPart.TrackingSummaryItem

/**
 * Existing values come first in every join, so the values already held keep their positions and
 * the new piece's values follow them.
 */
internal fun PointPart?.mergeParts(part: PointPart?): PointPart? {
    return when {
        part == null -> this
        this == null -> part
        else -> copy(
            genericPositions = genericPositions + part.genericPositions,
            altitudesMeters = altitudesMeters + part.altitudesMeters,
            timestamps = timestamps + part.timestamps,
            cadencesRpm = cadencesRpm + part.cadencesRpm,
            temperaturesCelsius = temperaturesCelsius + part.temperaturesCelsius,
            speedsMps = speedsMps + part.speedsMps,
            namedPointPositions = namedPointPositions + part.namedPointPositions,
            namedPointAltitudesMeters = namedPointAltitudesMeters + part.namedPointAltitudesMeters,
            namedPointStrings = namedPointStrings + part.namedPointStrings,
            namedPointIcons = namedPointIcons + part.namedPointIcons,
            namedPointFitTypes = namedPointFitTypes + part.namedPointFitTypes,
            namedPointFitMessageIndexes = namedPointFitMessageIndexes + part.namedPointFitMessageIndexes,
            namedPointDistancesMeters = namedPointDistancesMeters + part.namedPointDistancesMeters,
            startFlag = startFlag + part.startFlag,
            namedPointGenericIndices = namedPointGenericIndices + part.namedPointGenericIndices,
            segmentSports = segmentSports + part.segmentSports,
            segmentSubSports = segmentSubSports + part.segmentSubSports,
            segmentRoutingModes = segmentRoutingModes + part.segmentRoutingModes
        )
    }
}

internal fun TrackingPointItem?.mergeItems(item: TrackingPointItem?): TrackingPointItem? {
    return if (item == null) {
        this
    } else if (this == null) {
        item
    } else {
        // Only the incoming item is size-checked here, and a null trackingIndices on either side
        // is treated as empty when joining.
        checkItemSizes(item)
        copy(
            trackingIndices = (trackingIndices ?: listOf()) + (item.trackingIndices ?: listOf()),
            assetStates = assetStates + item.assetStates,
            positions = positions + item.positions,
            timestamps = timestamps + item.timestamps
        )
    }
}

private fun TrackingSummaryItem?.mergeAssetItems(item: TrackingSummaryItem?): TrackingSummaryItem? {
    return if (item == null) {
        this
    } else if (this == null) {
        item
    } else {
        // Joins the summary fields the same way mergeItems joins the point fields.
        checkAssetSizes(item)
        copy(
            assetTypes = assetTypes + item.assetTypes,
            trackingIndices = (trackingIndices ?: listOf()) + (item.trackingIndices ?: listOf()),
            assetStates = assetStates + item.assetStates,
            colors = colors + item.colors,
            assetNames = assetNames + item.assetNames,
            timestamps = timestamps + item.timestamps
        )
    }
}

internal fun TrackingEventPart?.mergeGroups(part: TrackingEventPart?): TrackingEventPart? {
    return if (part == null) {
        this
    } else if (this == null) {
        part
    } else {
        // The incoming part is checked here and again inside mergeItems or mergeAssetItems; a null
        // item passes, because every size then compares as null to null.
        checkAssetSizes(part.trackingSummaryItem)
        checkItemSizes(part.trackingPointItem)
        copy(
            trackingSummaryItem = trackingSummaryItem.mergeAssetItems(part.trackingSummaryItem),
            trackingPointItem = trackingPointItem.mergeItems(part.trackingPointItem)
        )
    }
}

/**
 * Summary, stat, display and sport parts keep the existing value and take the device's value only
 * when it is absent; point and tracking-event parts are concatenated.
 */
private fun Line.applyDeviceLine(deviceLine: Line, pointOffset: Int): Line {
    var pointPart = this.pointPart
    pointPart = pointPart.mergeParts(deviceLine.pointPart)

    return copy(
        summaryPart = summaryPart ?: deviceLine.summaryPart,
        statPart = statPart ?: deviceLine.statPart,
        displayPart = displayPart ?: deviceLine.displayPart,
        sportPart = sportPart ?: deviceLine.sportPart,
        pointPart = pointPart,
        trackEventPart = trackEventPart.mergeGroups(deviceLine.trackEventPart)
    )
}

internal fun Line.mergeDeviceLine(deviceLine: Line, pointOffset: Int): Line {
    return applyDeviceLine(deviceLine, pointOffset)
}

/**
 * Generic and named positions are separate lists, so the larger count is used; 5 generic and 3
 * named points give 5, and a missing point part gives 0.
 */
internal fun Line.countPoints(): UInt =
    maxOf(
        pointPart?.genericPositions?.size?.toUInt() ?: 0u,
        pointPart?.namedPointPositions?.size?.toUInt() ?: 0u
    )

// Fails only when none of the item's lists matches the number of tracking indices.
private fun checkItemSizes(item: TrackingPointItem?) {
    // Example: 4 indices, 4 timestamps and 3 positions pass, because the timestamps match; with no
    // item at all every side is null and nothing is thrown.
    val size = item?.trackingIndices?.size
    if (item?.assetStates?.size != size &&
        item?.positions?.size != size &&
        item?.timestamps?.size != size
    ) {
        throw IllegalStateException()
    }
}

// Fails only when none of the item's lists matches the number of tracking indices.
private fun checkAssetSizes(item: TrackingSummaryItem?) {
    // The same rule applies over five lists: a single list whose size equals the index count is
    // enough to pass.
    val size = item?.trackingIndices?.size
    if (item?.assetTypes?.size != size &&
        item?.assetStates?.size != size &&
        item?.colors?.size != size &&
        item?.assetNames?.size != size &&
        item?.timestamps?.size != size
    ) {
        throw IllegalStateException()
    }
}
