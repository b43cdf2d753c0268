/*
 * Lists the length units the UI can show, and an exhaustive when maps each one to the string
 * resource for its short label, so every new constant needs its own branch.
 */
package ui.stringformat

import com.garmin.android.apps.explore.R

enum class DisplayLengthUnit {
    MILE,
    FOOT,
    METER,
    NAUTICAL_MILE,
    KILOMETER,
    INCHES,
    CENTIMETER,
    MILLIMETER;

    fun getLabelResId(): Int {
        return when (this) {
            MILE -> R.string.label_distance_mi
            FOOT -> R.string.label_distance_ft
            METER -> R.string.label_distance_m
            NAUTICAL_MILE -> R.string.label_distance_nm
            KILOMETER -> R.string.label_distance_km
            INCHES -> R.string.label_distance_in
            CENTIMETER -> R.string.label_distance_cm
            MILLIMETER -> R.string.label_distance_mm
        }
    }
}
