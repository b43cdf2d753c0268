package ui.collection.collectionitems

/**
 * ItemTypes that the app handles
 */
enum class ItemType {

    WAYPOINT,
    TRACK,
    ROUTE,
    ACTIVITY,
    COURSE,;

    companion object Companion {
        /**
         * Types drawn as lines; WAYPOINT and ACTIVITY are excluded. A new line type must be added
         * here.
         */
        val lineTypes = listOf(TRACK, ROUTE, COURSE)

        /** Every type can be tagged into a collection (CollectionUtils maps each one). */
        fun addableItemTypes() = entries.toList()
    }
}
