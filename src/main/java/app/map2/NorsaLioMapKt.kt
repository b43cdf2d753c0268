/*
 * Converts a result model into a navigation action. Waypoints and activities get their own detail
 * screens, while tracks, routes and courses share the line detail screen and are told apart by the
 * LineType name.
 */
package app.map2

import androidx.navigation.NavDirections
import com.garmin.explore.library.datastore.LineType
import ui.norsalio.MediaType
import ui.norsalio.NorsaLioResultModel

/**
 * Returns null when the model has no id or its MediaType has no branch here, so callers must
 * handle a missing destination.
 */
fun MapNavigationActions.ActionFactory.toDestination(model: NorsaLioResultModel): NavDirections? {
    return when (model.resultType) {
        MediaType.WAYPOINT -> model.id?.let { actionToWaypointDetails(it) }
        MediaType.TRACK -> model.id?.let { actionToLineDetails(it, LineType.TRACK.toString()) }
        MediaType.ROUTE -> model.id?.let { actionToLineDetails(it, LineType.ROUTE.toString()) }
        MediaType.COURSE -> model.id?.let { actionToLineDetails(it, LineType.COURSE.toString()) }
        MediaType.ACTIVITY -> model.id?.let { actionToActivityDetails(it) }
        else -> null
    }
}
