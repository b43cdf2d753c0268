package datetime

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Day arithmetic on a caller's calendar. The calendar is left set to the date that was asked about, so the caller can
 * read further fields (the year) of the same day from it.
 */
object CalendarUtils {
    /** Sets [calendar] to [date], in [timeZone] when one is given, and returns that day's day of the year. */
    @JvmStatic
    fun dayOfYear(calendar: Calendar, date: Date, timeZone: TimeZone?): Int {
        if (timeZone != null) {
            calendar.timeZone = timeZone
        }
        calendar.time = date
        return calendar.get(Calendar.DAY_OF_YEAR)
    }
}
