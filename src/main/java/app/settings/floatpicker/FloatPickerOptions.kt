/*
 * Holds one float picker's current value, its localized display texts, and the minimum, maximum,
 * precision and step that bound its choices.
 */
package app.settings.floatpicker

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

data class FloatPickerOptions(
    val floatValue: Double,
    val formattedValue: LocalizedStringsBundle,
    val pickerTitle: LocalizedStringsBundle,
    val measurementUnit: LocalizedStringsBundle,
    val minimum: Double,
    val maximum: Double,
    val precision: Int,
    val granularity: Double
)
