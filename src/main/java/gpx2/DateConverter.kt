/*
 * Converts GPX date text to Date and back for the XML binder; if the main parser yields null, the
 * fallback parser is tried.
 */
package gpx2

import com.tickaroo.tikxml.TypeConverter
import java.util.Date

class DateConverter : TypeConverter<Date> {

    override fun read(value: String): Date? {
        return GpxDateFormat.parseDate(value) ?: GpxDateFormat.parseDateFallback(value)
    }

    override fun write(value: Date): String {
        return GpxDateFormat.formatDate(value)
    }

}
