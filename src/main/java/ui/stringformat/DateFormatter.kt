/*
 * Turns Date values into display strings, mostly through android.text.format.DateUtils. Most
 * public format methods first ask styleBetween to place a date against the current moment into a
 * Style bucket: same day, one day back, two to six days back, earlier this year, or another year
 * or the future. They then choose DateUtils flags for that bucket. The output is passed through
 * nonBreakingTail and, for the month and year buckets, through addOrdinalSuffix, which in an
 * English locale turns the day number into an ordinal. Times use the device's default zone unless
 * a TimeZone reaches formatRange, formatDateTimeInZone or formatRelativeDay.
 */
package ui.stringformat

import android.content.Context
import android.icu.text.MessageFormat
import android.text.format.DateUtils
import com.garmin.android.apps.explore.R
import datetime.CalendarUtils
import app.bearing.format.isEnglishLocale
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats dates for display.
 */
class DateFormatter(private val context: Context) {

    /**
     * Replaces the day-of-month number in [formattedDateWithoutSuffix] with its ordinal form
     * when [LocaleUtils.isEnglishLocale] holds, and drops the first comma if the result has exactly two.
     * Returns [formattedDateWithoutSuffix] unchanged otherwise.
     */
    private fun addOrdinalSuffix(date: Date, formattedDateWithoutSuffix: String): String {
        // Because of this early return, non-English locales get the DateUtils text unchanged,
        // commas included.
        if (!isEnglishLocale()) return formattedDateWithoutSuffix

        // Calendar.getInstance uses the default zone, as DateUtils.formatDateTime did for every
        // caller's incoming text, so this day number matches the one printed there.
        val calendar = Calendar.getInstance().apply { time = date }
        val dateValue = calendar.get(Calendar.DAY_OF_MONTH)
        // The ICU ordinal rule writes the day as the locale does, so in English 5 becomes "5th"
        // and 22 becomes "22nd". The plain digits, held in yearString, are what replaceFirst
        // searches for as literal text, not as a regex.
        val ordinalSuffix = MessageFormat("{0,ordinal}", Locale.getDefault()).format(arrayOf(dateValue))
        val yearString = dateValue.toString()

        // Only the first occurrence is the day; later digits belong to the year or the time
        val formattedDateWithSuffix = formattedDateWithoutSuffix.replaceFirst(
            yearString,
            ordinalSuffix,
            ignoreCase = false
        )

        // Only a result with exactly two commas, such as "Mar 5th, YYYY, 3:05 PM", is merged. Text
        // with any other comma count is returned as it is.
        var commaCount = 0
        for (i in 0 until formattedDateWithSuffix.length) {
            if (formattedDateWithSuffix[i] == ',') {
                commaCount++
            }
        }

        if (commaCount == 2) {
            // Keeps the text before the first comma and everything after it, so the example
            // becomes "Mar 5th YYYY, 3:05 PM"; the space after the comma survives in
            // additionalDate.
            val truncatedDate = formattedDateWithSuffix.substring(0, formattedDateWithSuffix.indexOf(","))
            val additionalDate = formattedDateWithSuffix.substring(formattedDateWithSuffix.indexOf(",") + 1)
            return "$truncatedDate$additionalDate"
        }

        return formattedDateWithSuffix
    }

    /** Replaces the spaces within the last [n] characters of this string with non-breaking spaces. */
    fun String.nonBreakingTail(n: Int = 3): String {
        val tailStart = (length - n).coerceIn(0, length)
        val first = substring(0, tailStart)
        val last = substring(tailStart)
        return first + last.replace(' ', '\u00A0') // non-breaking spaces
    }

    /**
     * Formats by how far date lies before now. TIME gives the today-prefixed time from
     * formatWithStyle, RECENT a DateUtils relative day, and DAY the weekday. MONTH gives month and
     * day without the year, and YEAR adds the year. Every branch includes the time.
     */
    fun formatRelativeDate(date: Date): String {
        val style = styleBetween(date, Date())
        return when (style) {
            Style.TIME -> formatWithStyle(date, Style.TIME, FormatLength.LONG)
            // A one-day minimum resolution and a one-week transition make DateUtils print a
            // relative day phrase followed by the time.
            Style.RECENT -> DateUtils.getRelativeDateTimeString(
                context,
                date.time,
                DateUtils.DAY_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS,
                0,
            ).toString().nonBreakingTail()
            Style.DAY -> DateUtils.formatDateTime(
                context,
                date.time,
                DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_TIME,
            ).nonBreakingTail()
            Style.MONTH -> addOrdinalSuffix(
                date,
                DateUtils.formatDateTime(
                    context,
                    date.time,
                    DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME,
                ).nonBreakingTail(),
            )
            Style.YEAR -> addOrdinalSuffix(
                date,
                DateUtils.formatDateTime(
                    context,
                    date.time,
                    DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME,
                ).nonBreakingTail(),
            )
        }
    }

    /**
     * Same buckets and flags as formatRelativeDate, written with fully qualified DateUtils names;
     * edit both together or their output will differ.
     */
    fun formatRelative(date: Date): String {
        return when (styleBetween(date, Date())) {
            Style.TIME -> formatWithStyle(date, Style.TIME, FormatLength.LONG)
            Style.RECENT -> android.text.format.DateUtils.getRelativeDateTimeString(
                context,
                date.time,
                android.text.format.DateUtils.DAY_IN_MILLIS,
                android.text.format.DateUtils.WEEK_IN_MILLIS,
                0
            ).toString().nonBreakingTail()

            Style.DAY -> android.text.format.DateUtils.formatDateTime(
                context,
                date.time,
                android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY or android.text.format.DateUtils.FORMAT_SHOW_TIME
            ).nonBreakingTail()

            Style.MONTH -> addOrdinalSuffix(
                date,
                android.text.format.DateUtils.formatDateTime(
                    context,
                    date.time,
                    android.text.format.DateUtils.FORMAT_ABBREV_MONTH or android.text.format.DateUtils.FORMAT_NO_YEAR or android.text.format.DateUtils.FORMAT_SHOW_DATE or android.text.format.DateUtils.FORMAT_SHOW_TIME
                ).nonBreakingTail()
            )
            Style.YEAR -> addOrdinalSuffix(
                date,
                android.text.format.DateUtils.formatDateTime(
                    context,
                    date.time,
                    android.text.format.DateUtils.FORMAT_ABBREV_MONTH or android.text.format.DateUtils.FORMAT_SHOW_DATE or android.text.format.DateUtils.FORMAT_SHOW_YEAR or android.text.format.DateUtils.FORMAT_SHOW_TIME
                ).nonBreakingTail()
            )
        }
    }

    /**
     * Formats a single instant in an explicit zone by passing it as both ends of a DateUtils
     * range, so flags alone decide what is shown. A new Formatter and buffer per call keep earlier
     * results from piling up; 50 is only the starting capacity.
     */
    fun formatRange(
        date: Date,
        timeZone: TimeZone,
        flags: Int
    ): String {
        val buffer = StringBuilder(50)
        val formatter = java.util.Formatter(buffer, Locale.getDefault())

        val formattedDateTime = android.text.format.DateUtils
            .formatDateRange(
                context,
                formatter,
                date.time,
                date.time,
                flags,
                timeZone.id
            )

        return formattedDateTime.toString()
    }

    /**
     * Always shows abbreviated month, day, year and time, however old date is, with no
     * non-breaking tail; formatDateLong produces the same string.
     */
    fun formatDateWithYear(date: Date = Date()): String {
        val flags = android.text.format.DateUtils.FORMAT_ABBREV_MONTH or android.text.format.DateUtils.FORMAT_SHOW_DATE or
                android.text.format.DateUtils.FORMAT_SHOW_YEAR or android.text.format.DateUtils.FORMAT_SHOW_TIME
        val formattedDate = android.text.format.DateUtils.formatDateTime(context, date.time, flags)
        return addOrdinalSuffix(date, formattedDate)
    }


    /**
     * With a null timeZone, DateUtils formats in the device zone; otherwise formatRange renders
     * the time in the given zone.
     */
    fun formatDateTimeInZone(date: Date, timeZone: TimeZone?): String {
        val flags = android.text.format.DateUtils.FORMAT_ABBREV_TIME or
                android.text.format.DateUtils.FORMAT_SHOW_TIME

        return if (timeZone != null) {
           formatRange(date, timeZone, flags)
        } else {
            android.text.format.DateUtils.formatDateTime(context, date.time, flags)
        }
    }

    /**
     * Differs from formatRelative in three ways. TIME shows the bare time with no today prefix,
     * and RECENT uses an hour minimum resolution. YEAR passes no FORMAT_SHOW_YEAR, so DateUtils
     * shows the year only when it differs from the current one, which leaves it off future dates
     * in this year.
     */
    fun formatTimeOrDate(date: Date): String {
        return when (styleBetween(date, Date())) {
            Style.TIME -> android.text.format.DateUtils.formatDateTime(
                context,
                date.time,
                android.text.format.DateUtils.FORMAT_SHOW_TIME
            ).nonBreakingTail()

            Style.RECENT -> android.text.format.DateUtils.getRelativeDateTimeString(
                context,
                date.time,
                android.text.format.DateUtils.HOUR_IN_MILLIS,
                android.text.format.DateUtils.WEEK_IN_MILLIS,
                0
            ).toString().nonBreakingTail()

            Style.DAY -> android.text.format.DateUtils.formatDateTime(
                context,
                date.time,
                android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY or android.text.format.DateUtils.FORMAT_SHOW_TIME
            ).nonBreakingTail()

            Style.MONTH -> addOrdinalSuffix(
                date,
                android.text.format.DateUtils.formatDateTime(
                    context,
                    date.time,
                    android.text.format.DateUtils.FORMAT_ABBREV_MONTH or android.text.format.DateUtils.FORMAT_SHOW_DATE or android.text.format.DateUtils.FORMAT_SHOW_TIME or android.text.format.DateUtils.FORMAT_NO_YEAR
                ).nonBreakingTail()
            )
            Style.YEAR -> addOrdinalSuffix(
                date,
                android.text.format.DateUtils.formatDateTime(
                    context,
                    date.time,
                    android.text.format.DateUtils.FORMAT_ABBREV_MONTH or android.text.format.DateUtils.FORMAT_SHOW_DATE or android.text.format.DateUtils.FORMAT_SHOW_TIME
                ).nonBreakingTail()
            )
        }
    }

    /**
     * Shows a date only, never a time. The YEAR bucket (another year or any future moment)
     * includes the year; every nearer date, today included, gets month and day alone.
     */
    fun formatMonthOrYear(date: Date): String {
        return when (styleBetween(date, Date())) {
            Style.YEAR -> addOrdinalSuffix(
                date,
                android.text.format.DateUtils.formatDateTime(
                    context,
                    date.time,
                    android.text.format.DateUtils.FORMAT_ABBREV_MONTH or android.text.format.DateUtils.FORMAT_SHOW_DATE or android.text.format.DateUtils.FORMAT_SHOW_YEAR
                ).nonBreakingTail()
            )
            else -> addOrdinalSuffix(
                date,
                android.text.format.DateUtils.formatDateTime(
                    context,
                    date.time,
                    android.text.format.DateUtils.FORMAT_ABBREV_MONTH or android.text.format.DateUtils.FORMAT_NO_YEAR or android.text.format.DateUtils.FORMAT_SHOW_DATE
                ).nonBreakingTail()
            )
        }
    }


    fun formatDateLong(date: Date): String {
        val flags = android.text.format.DateUtils.FORMAT_ABBREV_MONTH or android.text.format.DateUtils.FORMAT_SHOW_DATE or
                android.text.format.DateUtils.FORMAT_SHOW_YEAR or android.text.format.DateUtils.FORMAT_SHOW_TIME

        val formattedDate = android.text.format.DateUtils.formatDateTime(context, date.time, flags)
        return addOrdinalSuffix(date, formattedDate)
    }

    /**
     * Makes two separate DateUtils calls in the device zone so callers can lay out date and time
     * apart; neither part gets an ordinal or a non-breaking tail.
     */
    fun formatDateTimePair(date: Date): FormattedDateTimePair {
        val dateFormatted = android.text.format.DateUtils.formatDateTime(
            context,
            date.time,
            android.text.format.DateUtils.FORMAT_ABBREV_MONTH or android.text.format.DateUtils.FORMAT_SHOW_YEAR
        )
        val timeFormatted = android.text.format.DateUtils.formatDateTime(
            context,
            date.time,
            android.text.format.DateUtils.FORMAT_SHOW_TIME
        )
        return FormattedDateTimePair(dateFormatted, timeFormatted)
    }

    /**
     * Builds a day index for now and for date as day-of-year plus year times the calendar's
     * maximum day-of-year (366 for a Gregorian calendar), then compares the two indexes.
     */
    fun formatRelativeDay(date: Date, timeZone: TimeZone?): String {
        val calendar = Calendar.getInstance()
        val daysInYear = calendar.getMaximum(Calendar.DAY_OF_YEAR)
        // Both years are read from the shared calendar, each straight after its
        // CalendarUtils.dayOfYear call, so each pair relies on whatever time that call leaves in
        // calendar; keep each pair adjacent.
        val currentDay = CalendarUtils.dayOfYear(calendar, Date(), timeZone)
        val currentYear = calendar.yearOf()
        val currentBestDay = currentDay + (currentYear * daysInYear)

        val inputDay = CalendarUtils.dayOfYear(calendar, date, timeZone)
        val inputYear = calendar.yearOf()
        val inputBestDay = inputDay + (inputYear * daysInYear)

        val difference = currentBestDay - inputBestDay
        // The bounds are tested from lowest up, so a difference of -1 gives tomorrow, 0 today and
        // 1 yesterday. For example, today on day 100 and date on day 99 of the same year give 1,
        // and -3 falls to the weekday branch.
        return when {
            difference < -1 -> {
                 if (timeZone != null) formatRange(date, timeZone, android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY)
                 else android.text.format.DateUtils.formatDateTime(context, date.time, android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY)
            }
            difference < 0 -> context.getString(R.string.date_time_format_tomorrow)
            difference < 1 -> context.getString(R.string.date_time_format_today)
            difference < 2 -> context.getString(R.string.date_time_format_yesterday)
            else -> {
                if (timeZone != null) formatRange(date, timeZone, android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY)
                 else android.text.format.DateUtils.formatDateTime(context, date.time, android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY)
            }
        }
    }

    // formatters

    fun formatShortWithStyle(date: Date): String {
        val dateStyle = styleBetween(date, Date())
        return formatWithStyle(date, dateStyle, FormatLength.SHORT)
    }

    fun formatLongWithStyle(date: Date): String {
        val dateStyle = styleBetween(date, Date())
        return formatWithStyle(date, dateStyle, FormatLength.LONG)
    }

    /**
     * Unlike the WithStyle pair, the As pair takes the bucket from the caller, so date need not
     * fit it; RECENT with SHORT yields the yesterday string for any date.
     */
    fun formatShortAs(date: Date, style: Style): String {
        return formatWithStyle(date, style, FormatLength.SHORT)
    }

    fun formatLongAs(date: Date, style: Style): String {
        return formatWithStyle(date, style, FormatLength.LONG)
    }

    /**
     * MONTH and YEAR ignore length and show no time; only TIME, RECENT and DAY change with length.
     */
    fun formatWithStyle(
        date: Date,
        style: Style,
        length: FormatLength
    ): String {
        return when (style) {
            Style.TIME -> {
                val timeString = android.text.format.DateUtils.formatDateTime(
                    context,
                    date.time,
                    android.text.format.DateUtils.FORMAT_SHOW_TIME
                ).nonBreakingTail()
                when (length) {
                   FormatLength.SHORT -> timeString
                   // LONG puts the localized today string and a comma before the time, the form
                   // the relative formatters use for same-day dates.
                   FormatLength.LONG -> context.getString(R.string.date_time_format_today) + ", " + timeString
                }
            }
            Style.RECENT -> {
               when (length) {
                    // SHORT returns the yesterday string without reading date, relying on RECENT
                    // meaning one calendar day back.
                    FormatLength.SHORT -> context.getString(R.string.date_time_format_yesterday)
                    FormatLength.LONG -> android.text.format.DateUtils.getRelativeDateTimeString(
                        context,
                        date.time,
                        android.text.format.DateUtils.HOUR_IN_MILLIS,
                        android.text.format.DateUtils.WEEK_IN_MILLIS * 1,
                        0
                    ).toString().nonBreakingTail()
                }
            }
            Style.DAY -> {
                when (length) {
                    FormatLength.SHORT -> android.text.format.DateUtils.formatDateTime(
                        context,
                        date.time,
                        android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY,
                    )
                    FormatLength.LONG -> android.text.format.DateUtils.formatDateTime(
                        context,
                        date.time,
                        android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY or android.text.format.DateUtils.FORMAT_SHOW_TIME,
                    ).nonBreakingTail()
                }
            }
            Style.MONTH -> {
                val flags = android.text.format.DateUtils.FORMAT_ABBREV_MONTH or android.text.format.DateUtils.FORMAT_NO_YEAR or android.text.format.DateUtils.FORMAT_SHOW_DATE
                return addOrdinalSuffix(
                    date,
                    android.text.format.DateUtils.formatDateTime(
                        context,
                        date.time,
                        flags,
                    )
                )
            }
            Style.YEAR -> {
                val flags = android.text.format.DateUtils.FORMAT_ABBREV_MONTH or android.text.format.DateUtils.FORMAT_SHOW_DATE or android.text.format.DateUtils.FORMAT_SHOW_YEAR
                return addOrdinalSuffix(
                    date,
                    android.text.format.DateUtils.formatDateTime(
                        context,
                        date.time,
                        flags,
                    )
                )
            }
        }
    }

    // styling

    enum class Style {
        /**
         * Buckets as styleFor assigns them, from nearest to farthest back: TIME is the same day,
         * RECENT one day back, DAY two to six days back, and MONTH seven or more within the year.
         * YEAR takes other years and every future moment.
         */
        TIME,
        RECENT,
        DAY,
        MONTH,
        YEAR
    }

    enum class FormatLength {
        SHORT,
        LONG
    }

    /**
     * Both dates become default-zone calendars, so buckets follow calendar days, not 24-hour
     * spans; 23:59 one day and 00:01 the next are one day apart.
     */
    fun styleBetween(then: Date, now: Date): Style {
        val thenCal = then.calendarOf()
        val nowCal = now.calendarOf()

        return styleFor(thenCal, nowCal)
    }

    private fun styleFor(then: Calendar, now: Calendar): Style {
        // Calendars compare by instant, so any future moment, even later today, gives YEAR; a past
        // instant in the same year always has a non-negative day difference.
        return if (then.yearOf() != now.yearOf() || then > now) {
            Style.YEAR
        } else {
            // Example: now on day 45 and then on day 40 differ by 5, which falls in 2..6 and gives
            // DAY; a difference of 7 or more gives MONTH.
            when (now.dayOfYear() - then.dayOfYear()) {
                in 0..0 -> Style.TIME
                in 1..1 -> Style.RECENT
                in 2..6 -> Style.DAY
                else -> Style.MONTH
            }
        }
    }

    data class FormattedDateTimePair(
        val date: String,
        val time: String
    )


    companion object {
        @JvmStatic
        fun Date.calendarOf(): Calendar {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = this.time
            return calendar
        }

        @JvmStatic
        fun Calendar.dayOfYear(): Int {
            return this.get(Calendar.DAY_OF_YEAR)
        }

        @JvmStatic
        fun Calendar.yearOf(): Int {
            return this.get(Calendar.YEAR)
        }
    }
}
