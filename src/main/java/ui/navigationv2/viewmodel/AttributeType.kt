package ui.navigationv2.viewmodel

import com.garmin.android.apps.explore.R

/**
 * A navigation attribute type with a label string resource
 */
enum class AttributeType {
    /**
     * Declaration order sets the order of defaultSecondaryTypes, starting with Speed.
     */
    Distance,
    TimeEst,
    Arrival,
    Speed,
    Elevation,
    Heading,
    Bearing,
    TimeMoving,
    MovingAverage;

    /**
     * The resource ID for [AttributeType]'s label string resource
     */
    val labelResId: Int
        /**
         * With no else branch, a new constant won't compile until it gets a label here.
         */
        inline get() = when (this) {
            Distance -> R.string.sort_option_label_distance
            TimeEst -> R.string.navigation_time_est_label
            Arrival -> R.string.arrival_label
            Speed -> R.string.info_field_title_speed
            Elevation -> R.string.message_details_label_elevation
            Heading -> R.string.info_field_title_heading
            Bearing -> R.string.settings_units_bearing_title
            TimeMoving -> R.string.time_moving_label
            MovingAverage -> R.string.moving_average_label
        }

    companion object {
        /**
         * Changing this also changes defaultSecondaryTypes, which is derived from it.
         */
        val defaultHeaderTypes: List<AttributeType> = listOf(Distance, TimeEst, Arrival)

        /**
         * All types that are not in [defaultHeaderTypes]
         */
        val defaultSecondaryTypes: List<AttributeType> = values().toList() - defaultHeaderTypes
    }
}
