package app.library.entity

/** Column names of the collection table and of the collection rows that the collection queries select. */
object CollectionColumns {
    const val COLUMN_UUID = "uuid"
    const val COLUMN_COLLECTION_UUID = "collectionUuid"
    const val COLUMN_COLLECTION_NAME = "collectionName"
    const val COLUMN_IS_COLLECTION_ENABLED = "isCollectionEnabled"
    const val COLUMN_NUM_WAYPOINTS = "numWaypoints"
    const val COLUMN_NUM_TRACKS = "numTracks"
    const val COLUMN_NUM_ROUTES = "numRoutes"
    const val COLUMN_NUM_COURSES = "numCourses"
    const val COLUMN_NUM_ACTIVITIES = "numActivities"
}
