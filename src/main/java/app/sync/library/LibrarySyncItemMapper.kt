/*
 * Reads values from device library-sync requests through extension members, which only resolve
 * where a LibrarySyncItemMapper instance is in scope. Line requests yield a SyncItemType, a point
 * count and a name. Collection requests are resolved through LibraryDao to get a name and the
 * latest transaction id. Most accessors return null as soon as any nested part of the request is
 * missing.
 */
package app.sync.library

import app.library.entity.LibraryDao
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDataReadyRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineDataReadyRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineType
import com.garmin.explore.sync.library.device.SyncItemType
import java.util.UUID
import linedata.LineDataStore

class LibrarySyncItemMapper(
    private val collectionDao: LibraryDao,
    val lineDataStore: LineDataStore,
) {

    val LineDataReadyRequest.trackUuid: UUID?
        get() = line?.uuid

    /**
     * Returns null when the line or its lineType is absent, and for any LineType not listed here.
     */
    fun LineDataReadyRequest.getLineType(): SyncItemType? {
        return line?.lineType?.let {
            when (it) {
                LineType.TRACK -> SyncItemType.Track
                LineType.ROUTE -> SyncItemType.Route
                LineType.ACTIVITY -> SyncItemType.Activity
                LineType.COURSE -> SyncItemType.Course
                LineType.TRACBACK,
                LineType.GOTO_COURSE,
                LineType.GOTO_BEARING,
                LineType.ON_ROAD_ROUTE,
                -> SyncItemType.NavigationLine
                LineType.CURRENT_RECORDING,
                LineType.TRACKING_EVENT,
                -> SyncItemType.ActiveLine
                else -> null
            }
        }
    }

    /**
     * Each absent part counts as 0, so this never returns null despite its type. For example,
     * named offset 2, 3 named positions, point offset 5 and 4 generic positions give 14.
     */
    val LineDataReadyRequest.pointCount: Int? get() = run {
        val point = line?.pointPart
        val startCount = point?.namedPointOffset?.toInt() ?: 0
        val declaredPositions = point?.namedPointPositions?.size ?: 0
        val endCount = point?.pointOffset?.toInt() ?: 0
        val defaultPositions = point?.genericPositions?.size ?: 0
        0 + startCount + declaredPositions + endCount + defaultPositions
    }

    val LineDataReadyRequest.lineDescription: String? get() = line?.summaryPart?.name

    /**
     * The value comes from the DAO's latest transaction id for the collection, not from counting
     * items; it is null when no collection uuid is present.
     */
    fun CollectionReadRequest.getItemCount(): Int? {
        return collectionUuid?.let {
            collectionDao.getLatestTransactionId(it)
        }
    }

    /**
     * The value is the collection's uuid, not a line's.
     */
    val CollectionDataReadyRequest.lineUuid: UUID? get() = collection?.uuid

    val CollectionDataReadyRequest.lineName: String? get() = collection?.metadataPart?.name

    val CollectionDataReadyRequest.waypointCount: Int? get() = collection?.objectsPart?.objects?.size

    /**
     * Both getItemCount and collectionName depend on this uuid, which is null if dataRequest or
     * its id is missing.
     */
    val CollectionReadRequest.collectionUuid: UUID? get() = dataRequest?.id?.uuid

    /**
     * Queries the DAO with a one-element list and takes the first match's name, giving null when
     * there is no uuid or no match.
     */
    val CollectionReadRequest.collectionName: String? get() = collectionUuid?.let {
        collectionDao.getCollectionsForUuids(listOf(it)).firstOrNull()?.name
    }
}
