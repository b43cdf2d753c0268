/*
 * Converts lines from active-line storage, stored device records and the sync service's line types
 * into the DeviceLine and LineStore forms used during library sync, and joins two line file
 * contents list by list. Every function is a stateless extension; the only call between them is
 * mergeLineFiles handing off to append.
 */
package com.garmin.sync.library.device

import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.library.datastore.LineFileModel
import com.garmin.explore.library.datastore.LineType
import app.library.sync.DeviceLine
import app.core.platform.storage.lines.DeviceLineRecord
import com.garmin.explore.sync.library.device.LineStore

/**
 * Any active line type other than CurrentRecording becomes NAVIGATION, and unitId is set only when
 * the line's source is a device, otherwise it is null.
 */
fun ActiveLine.fromActiveLine() = DeviceLine(
        uuid = uuid,
        type = if (type == ActiveLine.Type.CurrentRecording)
            LineType.CURRENT_RECORDING
            else
            LineType.NAVIGATION,
        createdTransactionId = createdTransactionId,
        lastModifiedTransactionId = lastModifiedTransactionId,
        itemCount = itemCount,
        updateTime = updateTime,
        unitId = (lineSource as? ActiveLine.Source.Device)?.unitId

)

/**
 * In-progress recording and navigation kinds go to ACTIVE, saved tracks, routes and activities to
 * LIBRARY, and tracking events to ASSET; the when has no else branch, so a new enum constant stops
 * this compiling until it is mapped.
 */
fun ExploreLibrarySyncService.LineType.toLineStore() = when(this) {
    ExploreLibrarySyncService.LineType.CURRENT_RECORDING -> LineStore.ACTIVE
    ExploreLibrarySyncService.LineType.TRACBACK -> LineStore.ACTIVE
    ExploreLibrarySyncService.LineType.GOTO_BEARING -> LineStore.ACTIVE
    ExploreLibrarySyncService.LineType.GOTO_COURSE -> LineStore.ACTIVE
    ExploreLibrarySyncService.LineType.ON_ROAD_ROUTE -> LineStore.ACTIVE

    ExploreLibrarySyncService.LineType.TRACK -> LineStore.LIBRARY
    ExploreLibrarySyncService.LineType.ROUTE -> LineStore.LIBRARY
    ExploreLibrarySyncService.LineType.ACTIVITY -> LineStore.LIBRARY

    ExploreLibrarySyncService.LineType.TRACKING_EVENT -> LineStore.ASSET
}

/**
 * Field-for-field copy, except that coords becomes coordinateSystem and calibrationPoints becomes
 * calPoints.
 */
fun DeviceLineRecord.fromStoredLine() =  DeviceLine(
        uuid = uuid,
        name = name,
        createdTime = createdTime,
        distance = distance,
        area = area,
        coordinateSystem = coords,
        unitId = unitId,
        type = type,
        createdTransactionId = createdTransactionId,
        lastModifiedTransactionId = lastModifiedTransactionId,
        calPoints = calibrationPoints,
        aveGpsPoints = aveGpsPoints,
        firstFixPoints = firstFixPoints,
        initPoints = initPoints,
        tracPoints = tracPoints,
        displayColor = displayColor,
        lastModifiedTime = lastModifiedTime
)


/**
 * True for exactly the two types that fromActiveLine can produce.
 */
fun LineType.isNavigationOrRecording() = when(this) {
    LineType.NAVIGATION -> true
    LineType.CURRENT_RECORDING -> true
    else -> false
}


/**
 * The receiver is non-null, so append returns either it unchanged or a merged copy, never null
 * here.
 */
fun LineFileModel.Content.mergeLineFiles(file2: LineFileModel.Content?, dropCount: Int): LineFileModel.Content? =
        append(file2, dropCount)

fun LineFileModel.Content?.append(other: LineFileModel.Content?, pointOffset: Int): LineFileModel.Content? {
    // Skips the first pointOffset entries of a list unless it is shorter than that
    fun <T> dropItems(list: List<T>): List<T> = if (list.size >= pointOffset) list.drop(pointOffset) else list
    // A null on either side short-circuits: a missing other returns the receiver unchanged, and a
    // missing receiver returns other with nothing dropped.
    return if (other == null) {
        this
    } else if (this == null) {
        other
    } else {
        // Each receiver list loses its first pointOffset entries before other's list is appended
        // whole: with pointOffset 2, [a, b, c] + [d] gives [c, d], but a shorter list is kept, so
        // [a] + [d] gives [a, d]. Every list except calPoints is asserted non-null on both sides,
        // so a null one throws NullPointerException.
        this.copy(
                aveGpsPoints = dropItems(aveGpsPoints!!) + other.aveGpsPoints!!,
                aveGpsTimestamps = dropItems(aveGpsTimestamps!!) + other.aveGpsTimestamps!!,
                calPoints = dropItems(calPoints) + other.calPoints,
                firstFixPoints = dropItems(firstFixPoints!!) + other.firstFixPoints!!,
                initPoints = dropItems(initPoints!!) + other.initPoints!!,
                tracPoints = dropItems(tracPoints!!) + other.tracPoints!!,
                userInputPoints = dropItems(userInputPoints!!) + other.userInputPoints!!,
                aveGpsQualities = dropItems(aveGpsQualities!!) + other.aveGpsQualities!!,
                firstFixQualities = dropItems(firstFixQualities!!) + other.firstFixQualities!!,
                lastFixQualities = dropItems(lastFixQualities!!) + other.lastFixQualities!!,
                tracPointSizes = dropItems(tracPointSizes!!) + other.tracPointSizes!!,
                tracTimestamps = dropItems(tracTimestamps!!) + other.tracTimestamps!!,
                tracIds = dropItems(tracIds!!) + other.tracIds!!,
                tracDataValues = dropItems(tracDataValues!!) + other.tracDataValues!!)
    }
}
