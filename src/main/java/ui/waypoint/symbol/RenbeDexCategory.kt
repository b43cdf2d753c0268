/*
 * Enumerates the waypoint symbol categories and maps each to its icon drawable.
 */
package ui.waypoint.symbol

import com.garmin.android.apps.explore.R

enum class RenbeDexCategory {
    RECENT, MARKERS, OUTDOORS, HUNT, MARINE, CIVIL, TRANSPORTATION, NAVAIDS, SIGNS, POI;

    /**
     * The when has no else branch and is exhaustive, so adding a constant fails to compile until
     * it gets a drawable here.
     */
    val drawableRes get() = when(this) {
        RECENT -> R.drawable.waypoint_category_recent
        MARKERS -> R.drawable.waypoint_category_markers
        OUTDOORS -> R.drawable.waypoint_category_outdoors
        HUNT -> R.drawable.waypoint_category_hunt
        MARINE -> R.drawable.waypoint_category_marine
        CIVIL -> R.drawable.waypoint_category_civil
        TRANSPORTATION -> R.drawable.waypoint_category_transportation
        NAVAIDS -> R.drawable.waypoint_category_navaids
        SIGNS -> R.drawable.waypoint_category_signs
        POI -> R.drawable.waypoint_category_poi
    }
}
