/*
 * Maps each item type to a drawable icon, a datastore collection object type and a label string.
 * Each mapping is an exhaustive when over the enum, so any new constant needs a branch in all
 * three methods before the code compiles.
 */
package ui.compose.saved.collections.rules

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.CollectionObjectReference

enum class ItemType {
    WAYPOINT,
    COURSE;

    @DrawableRes
    fun getIconRes(): Int {
        return when (this) {
            WAYPOINT -> R.drawable.ic_waypoint
            COURSE -> R.drawable.ic_course
        }
    }

    fun getObjectType(): CollectionObjectReference.Type {
        return when (this) {
            // Waypoints are stored under the POINT object type, so the names of the two enums do
            // not match one to one.
            WAYPOINT -> CollectionObjectReference.Type.POINT
            COURSE -> CollectionObjectReference.Type.COURSE
        }
    }

    @StringRes
    fun getLabelRes(): Int {
        return when (this) {
            WAYPOINT -> R.string.label_waypoints
            COURSE -> R.string.collection_tab_label_courses
        }
    }
}
