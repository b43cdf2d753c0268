package app.library.sync

/**
 * Holds required information to save non-provided (missing) default object names.
 */
data class DefaultNames(
    val defaultWaypointName: String,
    val defaultTrackName: String,
    val defaultRouteName: String,
    val defaultCourseName: String,
    val defaultActivityName: String,
)
