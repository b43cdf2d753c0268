/*
 * Calendar helpers that set an instant in a zone, read its day of the year, and compare two
 * calendars by calendar day.
 */
package app.settings3

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

fun Calendar.dayOfYear(time: Date, timeZone: TimeZone?): Int {
    setTimeWithZone(time, timeZone)
    return get(Calendar.DAY_OF_YEAR)
}

/**
 * Compares the year first and then the day of the year, so two times on the same day are never
 * "before" each other.
 */
fun Calendar.isBeforeDay(other: Calendar): Boolean {
    return if (get(Calendar.YEAR) == other.get(Calendar.YEAR)) {
        get(Calendar.DAY_OF_YEAR) < other.get(Calendar.DAY_OF_YEAR)
    } else {
        get(Calendar.YEAR) < other.get(Calendar.YEAR)
    }
}

fun Calendar.setTimeWithZone(time: Date, zone: TimeZone?) {
    setTime(time)
    // A null zone falls back to the device default. Setting the zone after the time keeps the
    // instant and changes only the fields read from it.
    timeZone = zone ?: TimeZone.getDefault()
}
