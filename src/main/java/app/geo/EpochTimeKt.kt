/*
 * Converts unsigned time counts in a chosen unit and epoch to Date and back. Non-Unix epochs go
 * through GarminTime, and out-of-range values yield null or a fallback.
 */
package app.geo

import com.garmin.dataformat.Epoch
import java.util.Date
import java.util.concurrent.TimeUnit

fun toDate(timeQuantity: UInt, timeUnit: TimeUnit = TimeUnit.SECONDS, epoch: Epoch = Epoch.UNIX): Date? =
    timeUnit.toMillis(timeQuantity.toLong()).let {
        if (epoch == Epoch.UNIX) {
            Date(it)
        } else {
            // Can be null when adding the offset to these millis overflows.
            GarminTime(it).toDate()
        }
    }
fun toDateOrDefault(timeQuantity: UInt, timeUnit: TimeUnit, epoch: Epoch): Date =
    timeUnit.toMillis(timeQuantity.toLong()).let {
        if (epoch == Epoch.UNIX) {
            Date(it)
        } else {
            // If date translation fails, this falls back to one second before the unix epoch
            GarminTime(it).toDate() ?: Date(TimeUnit.SECONDS.toMillis(-1))
        }
}

fun toUnsignedSeconds(date: Date, targetTimeUnit: TimeUnit, epoch: Epoch): UInt? =
    (if (epoch == Epoch.UNIX) {
        date.time
    } else {
        date.toGarminTime()?.millis
    })?.let {
        val unit = targetTimeUnit.convert(it, TimeUnit.MILLISECONDS)
        // Values outside 0..4294967295, the UInt range, yield null; for example, a Date before the
        // chosen epoch gives a negative count.
        if (unit < 0 || unit > java.lang.Integer.toUnsignedLong(-1)) {
            null
        } else {
            unit.toUInt()
        }
    }
