/*
 * Six constants: ALL and one each for five item kinds.
 */
package ui.collection.collectionitems

enum class Category {
    ALL,
    WAYPOINTS,
    TRACKS,
    ROUTES,
    COURSES,
    ACTIVITIES
}
