/*
 * Masks device identifiers in log arguments before messages are formatted or scrubbed.
 */
package app.debuglog

import ch.qos.logback.classic.spi.ILoggingEvent
import com.garmin.explore.sync.library.device.DeviceSyncSession
import device.unit.Imei
import device.unit.UnitId
import org.slf4j.helpers.MessageFormatter

fun maskSensitive(arg: Any?) = when(arg) {
    is DeviceSyncSession.DeviceInfo -> arg.friendlyName
    is UnitId, is Imei -> "***"
    else -> arg
}

fun formatMessage(event: ILoggingEvent): String =
    if (event.argumentArray == null) {
        event.message
    } else {
        MessageFormatter.arrayFormat(event.message, event.argumentArray?.map(::maskSensitive)?.toTypedArray()).message
    }

fun sanitize(o: Any?): Any? = maskSensitive(o)
