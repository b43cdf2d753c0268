/*
 * Maps a library line type onto the media type used by search results; any other line type falls
 * back to ACTIVITY.
 */
package app.norsalio

import com.garmin.explore.library.datastore.LineType
import ui.norsalio.MediaType

fun LineType.toMediaType(): MediaType {
    return when(this) {
        LineType.ROUTE -> MediaType.ROUTE
        LineType.TRACK -> MediaType.TRACK
        LineType.ACTIVITY -> MediaType.ACTIVITY
        LineType.COURSE -> MediaType.COURSE
        else -> MediaType.ACTIVITY
    }
}
