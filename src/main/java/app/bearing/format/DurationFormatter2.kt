/*
 * Turns a whole number of seconds into a localized phrase in the largest time unit the value
 * reaches. formatDuration walks sortedTimeUnits from largest to smallest and stops at the first
 * unit that is no larger than the input. If that unit divides the input exactly, formatQuantity
 * picks a plural resource. Any remainder goes to formatFractional instead, which prints the
 * quotient with at most one fraction digit. Inputs of zero or below match no unit and yield an
 * empty string.
 */
package app.bearing.format

import android.content.res.Resources
import com.garmin.android.apps.explore.R
import java.text.NumberFormat
import java.util.concurrent.TimeUnit

/**
 * Formats durations like "2.5 minutes" or "10 seconds".
 */
class DurationFormatter2(private val resources: Resources) {
    /**
     * Formats a duration, given in seconds.
     */
    fun formatDuration(seconds: Long): String {
            // The order is days, hours, minutes, seconds, then the sub-second units, so 7200 is
            // reported through hours with the value 2 rather than as 120 minutes.
            sortedTimeUnits.forEach { timeUnit ->
                val secondsPerUnit = timeUnit.toSeconds(1)
                // Units shorter than a second report 0 seconds and cannot divide a whole-second value.
                if (secondsPerUnit > 0 && seconds >= secondsPerUnit) {
                    // A zero remainder means the unit divides exactly: 180 % 60 is 0, so 180
                    // becomes the integer 3 in minutes.
                    val mod = seconds % secondsPerUnit
                    if (0L == mod) {
                        val value = seconds / secondsPerUnit
                        return formatQuantity(timeUnit, value)
                    } else {
                        // Otherwise the quotient is kept as a double: 150 / 60.0 is 2.5 minutes,
                        // and 3900 / 3600.0 is about 1.083 hours.
                        val value = seconds.toDouble() / secondsPerUnit
                        return formatFractional(timeUnit, value)
                    }
                }
            }

            // Reached only when no unit fits, that is for seconds of 0 or less.
            return ""
        }

        /**
         * A default-locale NumberFormat is built on each call, so the locale decides the decimal
         * separator. With maximumFractionDigits 1, the quotient 1.0833 prints as "1.1" and 2.5 as
         * "2.5". The text goes into a plain string resource, so no plural rule applies to
         * fractional values.
         */
        private fun formatFractional(timeUnit: TimeUnit, value: Double): String {
            val formatter = NumberFormat.getInstance().apply {
                maximumFractionDigits = 1
            }
            val valueStr = formatter.format(value)
            return when (timeUnit) {
                TimeUnit.DAYS -> resources.getString(
                    R.string.date_time_format_days_str_param,
                    valueStr
                )
                TimeUnit.HOURS -> resources.getString(
                    R.string.date_time_format_hours_str_param,
                    valueStr
                )
                TimeUnit.MINUTES -> resources.getString(
                    R.string.date_time_format_minutes_str_param,
                    valueStr
                )
                TimeUnit.SECONDS -> resources.getString(
                    R.string.measure_regular_seconds,
                    valueStr
                )
                TimeUnit.MICROSECONDS -> resources.getString(
                    R.string.date_time_format_microseconds_str_param,
                    valueStr
                )
                TimeUnit.MILLISECONDS -> resources.getString(
                    R.string.date_time_format_milliseconds_str_param,
                    valueStr
                )
                TimeUnit.NANOSECONDS -> resources.getString(
                    R.string.date_time_format_nanoseconds_str_param,
                    valueStr
                )
                else -> ""
            }
        }

        /**
         * The plural form is chosen from value.toInt(), while the full Long is passed as the
         * format argument, so values such as 1 and 3 can select different forms of the same unit's
         * resource.
         */
        private fun formatQuantity(timeUnit: TimeUnit, value: Long): String {
            return when (timeUnit) {
                TimeUnit.DAYS -> resources.getQuantityString(
                    R.plurals.date_time_format_days_int_param,
                    value.toInt(),
                    value
                )
                TimeUnit.HOURS -> resources.getQuantityString(
                    R.plurals.date_time_format_hours_int_param,
                    value.toInt(),
                    value
                )
                TimeUnit.MINUTES -> resources.getQuantityString(
                    R.plurals.date_time_format_minutes_int_param,
                    value.toInt(),
                    value
                )
                TimeUnit.SECONDS -> resources.getQuantityString(
                    R.plurals.date_time_format_seconds_int_param,
                    value.toInt(),
                    value
                )
                TimeUnit.MICROSECONDS -> resources.getQuantityString(
                    R.plurals.date_time_format_microseconds_int_param,
                    value.toInt(),
                    value
                )
                TimeUnit.MILLISECONDS -> resources.getQuantityString(
                    R.plurals.date_time_format_milliseconds_int_param,
                    value.toInt(),
                    value
                )
                TimeUnit.NANOSECONDS -> resources.getQuantityString(
                    R.plurals.date_time_format_nanoseconds_int_param,
                    value.toInt(),
                    value
                )
                else -> ""
            }
        }


        /**
         * This is a getter, so the sort runs again on every access. Ordering by nanoseconds per
         * unit puts days first and nanoseconds last.
         */
        private val sortedTimeUnits: List<TimeUnit>
            get() =
                // Sort time units from large to small, so that prettier formats can be selected.
                TimeUnit.values()
                    .sortedByDescending { it.toNanos(1) }
                    .toList()
}
