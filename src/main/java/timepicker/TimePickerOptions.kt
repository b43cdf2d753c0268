/*
 * The selected value and the bounds are second counts that secondsToTimeData converts; the labels
 * are localized bundles.
 */
package timepicker

import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle

data class TimePickerOptions(
  val seconds: Long,
  val formattedValue: LocalizedStringsBundle,
  val pickerTitle: LocalizedStringsBundle,
  val minimum: Long,
  val maximum: Long,
  val granularity: Long,
)
