/*
 * Lists the kinds of entry the online find list can show and picks the drawable drawn beside each
 * one. Each constant carries a hereValue string, which is empty for the last six, and a private
 * baiduValue, which is empty for all of them. NorsaLioResultModel uses iconResId as the default
 * for its icon.
 */
package ui.norsalio

import com.garmin.android.apps.explore.R

enum class MediaType(
        val hereValue: String,
        private val baiduValue: String
) {
    PLACE("urn:nlp-types:place", ""),
    SEARCH("chainQuery", ""),
    AUTOSUGGEST("autosuggest", ""),
    SEARCHCATEGORY("categoryQuery", ""),
    LATESTSEARCHES("urn:nlp-types:search", ""),
    /**
     * From here on, only the icon tells these constants apart, since both of their strings are
     * empty.
     */
    WAYPOINT("", ""),
    ACTIVITY("", ""),
    ROUTE("", ""),
    COURSE("", ""),
    TRACK("", ""),
    COLLECTION("", "");

    // These are the icons used to represent the on-line find result in the UI
    val iconResId
        get() = when (this) {
            PLACE -> R.drawable.ic_online_find_generic_place_icon
            // The three query kinds share a single icon.
            SEARCH, SEARCHCATEGORY, AUTOSUGGEST -> R.drawable.ic_online_find_autosuggest_icon
            LATESTSEARCHES -> R.drawable.ic_recent_search
            WAYPOINT -> R.drawable.ic_em_waypoint_flag
            ACTIVITY -> R.drawable.ic_em_activity_human_jumping_jack
            ROUTE -> R.drawable.ic_em_routes_two_pins
            COURSE -> R.drawable.ic_calculated_route
            TRACK -> R.drawable.ic_em_track_feet
            COLLECTION -> R.drawable.ic_em_all_filing_box
        }
}
