package daterange

import android.content.res.Resources
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.util.Date

/** The day a date falls on, in the device's time zone. */
fun Date.toLocalDate(): LocalDate = toInstant().atZone(ZoneId.systemDefault()).toLocalDate()

/**
 * The months the date rule's calendar shows (the last ten years up to this month) and the range picked in it: the
 * first day picked starts the range, a later day ends it, an earlier day or a day after a full range starts it anew.
 */
class DateRangeProvider(@Suppress("UNUSED_PARAMETER") resources: Resources) {
    /** One month of the calendar. */
    data class Month(val yearMonth: YearMonth)

    val months: List<Month> = (YEARS * 12L downTo 0L).map { Month(YearMonth.now().minusMonths(it)) }

    private var start: LocalDate? = null
    private var end: LocalDate? = null

    /** Picks a day; gives the range's start and end (end null while only a start is picked). */
    fun rangeFor(date: LocalDate): Pair<Date?, Date?> {
        val first = start
        if (first == null || end != null || date.isBefore(first)) {
            start = date
            end = null
        } else {
            end = date
        }
        return start?.toDate() to end?.toDate()
    }

    fun clear() {
        start = null
        end = null
    }

    /** Drops the picked range once the calendar is gone. */
    fun release() = clear()

    private fun LocalDate.toDate(): Date = Date.from(atStartOfDay(ZoneId.systemDefault()).toInstant())

    private companion object {
        const val YEARS = 10L
    }
}
