/*
 * Holds one query result row that pairs a collection's id, name and enabled flag with its
 * waypoint, track, route, course and activity counts.
 */
package app.library.entity

import androidx.room.ColumnInfo
import java.util.UUID

/**
 * Room fills each field from the result column named in its annotation, so any query returning
 * this class must alias its columns to exactly those names.
 */
data class CollectionWithFlag(
    @ColumnInfo(name = CollectionColumns.COLUMN_COLLECTION_UUID) val collectionUuid: UUID,
    @ColumnInfo(name = CollectionColumns.COLUMN_COLLECTION_NAME) val collectionName: String,
    @ColumnInfo(name = CollectionColumns.COLUMN_IS_COLLECTION_ENABLED) val isCollectionEnabled: Boolean,
    @ColumnInfo(name = CollectionColumns.COLUMN_NUM_WAYPOINTS) val numWaypoints: Int,
    @ColumnInfo(name = CollectionColumns.COLUMN_NUM_TRACKS) val numTracks: Int,
    @ColumnInfo(name = CollectionColumns.COLUMN_NUM_ROUTES) val numRoutes: Int,
    @ColumnInfo(name = CollectionColumns.COLUMN_NUM_COURSES) val numCourses: Int,
    @ColumnInfo(name = CollectionColumns.COLUMN_NUM_ACTIVITIES) val numActivities: Int
)
