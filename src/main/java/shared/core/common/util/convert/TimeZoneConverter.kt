package shared.core.common.util.convert

import java.util.TimeZone
import org.joda.time.DateTimeZone

/**
 * Converts the platform's time zones to Joda's, whose transition lookups the device time settings use.
 */
object TimeZoneConverter {

    @JvmStatic
    fun toDateTimeZone(timeZone: TimeZone): DateTimeZone = DateTimeZone.forTimeZone(timeZone)
}
