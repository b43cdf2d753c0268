/*
 * Bundles a picker's localized display text with optional selected, minimum and maximum dates,
 * where null means that date is absent.
 */
package app.datepicker

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

data class DatePickerOptions (val formattedValue: LocalizedStringsBundle,
                              val selectedDate: Date?,
                              val minimumDate: Date?,
                              val maximumDate: Date?) {
}
