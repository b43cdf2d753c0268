package app.settings3

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.abs

/**
 *  convert Date to required UI format
 */
fun Date.formatDate(): String =
    SimpleDateFormat("dd\\MM\\yyyy", Locale.getDefault()).format(this)

/**
 * Builds a GMT time zone from an offset in minutes, using the offset format (+hh:mm/-hh:mm).
 */
fun Int.timeZoneFromOffset(): TimeZone {
    // A zero offset gets "+", so 0 gives "GMT+00:00".
    val signal = if (this < 0) "-" else "+"
    // Hours are capped at 23. For example, 1500 minutes is 25 h, which becomes "GMT+23:00". -330
    // gives "GMT-05:30".
    val hours = (abs(this) / 60).coerceIn(0, 23)
    val minutes = abs(this) % 60
    return TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", signal, hours, minutes))
}
