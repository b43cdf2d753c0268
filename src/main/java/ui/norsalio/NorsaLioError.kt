/*
 * Maps each failure of an online search to the icon and message string shown in place of results.
 * NO_RESULTS and UNKNOWN share the generic icon but keep separate messages.
 */
package ui.norsalio

import com.garmin.android.apps.explore.R

enum class NorsaLioError {
    NO_INTERNET, NO_RESULTS, UNKNOWN;

    val iconResId
        get() = when (this) {
            NO_INTERNET -> R.drawable.ic_online_find_error_offline
            NO_RESULTS, UNKNOWN -> R.drawable.ic_online_find_error_generic
        }

    val messageResId
        get() = when (this) {
            NO_INTERNET -> R.string.message_error_search_offline
            NO_RESULTS -> R.string.message_error_no_search_results
            UNKNOWN -> R.string.message_error_search_generic
        }
}
