/*
 * Maps each button title case to its string resource id through titleResId.
 */
package app.ui

import com.garmin.android.apps.explore.R

sealed class ButtonTitle(val titleResId: Int) {
    object IconLabel : ButtonTitle(R.string.button_label_icon)
    object DetailsTitle : ButtonTitle(R.string.button_title_details)
}
