package app.settings.tod

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

/**
 * Information used to populate TIME OF DAY picker view
 */
data class TODPickerOptions(
    /** value [seconds] since 00:00.*/
    val seconds: Long,
    /**Time value formatted for display */
    val formattedValue: LocalizedStringsBundle,
    //Is time format 24 hours?
    val is24Hours: Boolean
)
