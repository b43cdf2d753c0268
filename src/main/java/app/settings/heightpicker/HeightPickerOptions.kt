package app.settings.heightpicker

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

/**
 * Options for the Height Picker.
 *
 * [formattedValue] is a [LocalizedStringsBundle].
 * [heightValue] is an Int and may be null.
 */
data class HeightPickerOptions(
    val formattedValue: LocalizedStringsBundle,
    val heightValue: Int?,
    val measurementUnit: String?
)
