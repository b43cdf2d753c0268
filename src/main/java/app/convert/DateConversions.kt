/*
 * Maps nullable Dates to and from epoch-millisecond Longs, passing null through as null.
 */
package app.convert

import java.util.Date

object DateConversions {
    @JvmStatic
    fun longToDate(value: Long?): Date? = if (value != null) Date(value) else null

    @JvmStatic
    fun dateToLong(date: Date?): Long? = if (date != null) date.time else null
}
