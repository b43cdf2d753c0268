package gpx2

import gr.d_2
import java.util.Date

class DateConverter : d_2<Date> {

    /**
     * Tries the main format, then the fallback; null when neither parses.
     */
    override fun a(value: String): Date? {
        return GpxDateFormat.parseDate(value) ?: GpxDateFormat.parseDateFallback(value)
    }

    override fun write(value: Date): String {
        return GpxDateFormat.formatDate(value)
    }

}
