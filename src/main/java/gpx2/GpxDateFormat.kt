package gpx2

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The GPX time format (xsd:dateTime): written in UTC as 2024-05-01T08:30:00Z; read with a zone ("Z" or an
 * offset), with or without fractional seconds.
 */
object GpxDateFormat {
    private const val PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX"
    private const val FALLBACK_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"

    private fun format(pattern: String) =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun parseDate(value: String): Date? = parse(PATTERN, value)

    fun parseDateFallback(value: String): Date? = parse(FALLBACK_PATTERN, value)

    fun formatDate(date: Date): String = format(PATTERN).format(date)

    private fun parse(pattern: String, value: String): Date? =
        try {
            format(pattern).parse(value.trim())
        } catch (e: ParseException) {
            null
        }
}
