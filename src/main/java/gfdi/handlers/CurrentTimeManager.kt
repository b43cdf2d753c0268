package gfdi.handlers

import com.garmin.gfdi.GfdiException
import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.util.launchAndRespond
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.CompletableDeferred
import gfdi.messaging.DeviceFeatureHandler
import gfdi.messaging.DeviceInfo
import gfdi.messaging.LogFormatter
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter
import app.io.binary.writeUInt32
import android.text.format.DateUtils
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.TimeZone
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import shared.core.common.util.convert.TimeZoneConverter
import shared.core.common.util.dst.DstTransitionOverride

/**
 * Handles incoming current time requests and responds with time data.
 */
class CurrentTimeManager : DeviceFeatureHandler, MessageHandler {

    companion object {
        const val REQUEST: Int = 5052

        // Garmin epoch is 00:00 Dec 31, 1989 (in milliseconds since the Unix epoch).
        private const val GARMIN_EPOCH_MILLIS: Long = 631065600000L
    }

    /**
     * logger is lateinit and set only in start, so a message that arrives before start throws.
     */
    private lateinit var logger: Logger

    private var messenger: MessageTransport? = null

    private var deviceInfo: DeviceInfo? = null

    private var pendingResult: CompletableDeferred<Unit>? = null

    private val scope: CoroutineScope = CoroutineScope(CoroutineName("CurrentTimeManager"))

    private val lock: Any = Any()

    override fun close(connectionId: String) {
        // The pending result is taken and cleared under the lock, so close and a received message
        // never both get it. It is used only after the lock is released.
        val toCancel = synchronized(lock) {
            pendingResult?.also { pendingResult = null }
        }

        toCancel?.completeExceptionally(GfdiException("Connection closed"))
        scope.cancel("CurrentTimeManager closed")
    }

    override fun onMessageReceived(
        messageType: Int,
        payload: ByteArray,
        responder: ResponseAwaiter
    ) {
        // The reply echoes the first four request bytes, so shorter payloads get LENGTH_ERROR
        // instead of a read past the end.
        if (payload.size < 4) {
            logger.warn("Invalid current time payload")
            responder.launchAndRespond(
                scope,
                ResponseStatus.LENGTH_ERROR
            )
            return
        }

        // One timestamp feeds the time, the offset and the transition search, so all three
        // describe the same instant.
        val currentTimeMillis = System.currentTimeMillis()
        val timeZone = TimeZone.getDefault()

        // The reply holds five 4-byte fields (echo, time, offset, DST start, DST end), 20 bytes in
        // all.
        val output = ByteArrayOutputStream(20)

        // Echo the first four bytes of the request payload.
        output.write(payload, 0, 4)

        // Write the current time in seconds since the Garmin epoch.
        output.writeUInt32(currentTimeMillis.toGarminSeconds())

        // Write the timezone offset at the time of the request.
        output.writeUInt32(timeZone.getOffsetSeconds(currentTimeMillis))

        // Write the next DST start and end times as seconds since 12AM GMT on Dec 31, 1989.
        val (daylightStart, daylightEnd) = timeZone.computeTransitionTimes(currentTimeMillis)
        output.writeUInt32(daylightStart)
        output.writeUInt32(daylightEnd)

        responder.launchAndRespond(scope, ResponseStatus.ACK, output.toByteArray())
        // Taken under the same lock as in close, so whichever of the two runs first handles it.
        synchronized(lock) {
            pendingResult?.also { pendingResult = null }
        }?.complete(Unit)
    }

    override fun start(deviceInfo: DeviceInfo, messenger: MessageTransport) {
        this.logger = LoggerFactory.getLogger(
            LogFormatter.formatTag(
                "CurrentTimeManager",
                this,
                deviceInfo.connectionId
            )
        )

        this.messenger = messenger
        this.deviceInfo = deviceInfo
        // Once registered, this handler receives only REQUEST messages.
        messenger.registerHandler(REQUEST, this)
    }

    override fun getConfiguration(): Set<Int> = setOf(
        71
    )

    /**
     * Both values are truncated to whole seconds before subtracting. GARMIN_EPOCH_MILLIS + 1500
     * gives 631065601 - 631065600 = 1.
     */
    private fun Long.toGarminSeconds(): Long {
        return this / 1000 - GARMIN_EPOCH_MILLIS / 1000
    }

    // Offset of the specified TimeZone in seconds
    private fun TimeZone.getOffsetSeconds(time: Long): Int {
        // getOffset includes any daylight saving in effect at that instant, so 3,600,000 ms
        // becomes 3600.
        return getOffset(time) / 1000
    }

    // Get the next DST start and end times on or after the specified timestamp
    // from the specified TimeZone, in seconds from Dec 31, 1989.
    private fun TimeZone.computeTransitionTimes(timestamp: Long): Pair<Long, Long> {
        // The transition that follows the next one is assigned to the start or the end
        // depending on whether the next transition falls within daylight time.
        val timeZone = TimeZoneConverter.toDateTimeZone(this)
        var daylightStart = 0L
        var daylightEnd = 0L
        val nextTransition = timeZone.nextTransition(timestamp)

        // If there is no transition, both values stay zero.
        if (timestamp != nextTransition) {
            val secondaryDate = Date(nextTransition)
            // Searching from one day after the first transition makes the lookup return a later
            // transition, not the first one again.
            val secondaryMilli = timeZone.nextTransition(nextTransition + DateUtils.DAY_IN_MILLIS)

            // If daylight time is in effect at the first transition, that transition starts DST
            // and the later one ends it.
            if (this.inDaylightTime(secondaryDate)) {
                // For example, a transition at 631069200000 ms gives 631069200 - 631065600 = 3600
                // s.
                daylightStart = nextTransition / 1000 - GARMIN_EPOCH_MILLIS / 1000
                daylightEnd = secondaryMilli / 1000 - GARMIN_EPOCH_MILLIS / 1000
            } else {
                daylightEnd = nextTransition / 1000 - GARMIN_EPOCH_MILLIS / 1000
                daylightStart = secondaryMilli / 1000 - GARMIN_EPOCH_MILLIS / 1000
            }

            // -1 means no override. Otherwise the override replaces only one value, chosen by
            // overrideIsDaylight, and only when a transition was found.
            if (DstTransitionOverride.transitionMillis != -1L) {
                if (DstTransitionOverride.isStart) {
                    daylightStart = DstTransitionOverride.transitionMillis / 1000 - (GARMIN_EPOCH_MILLIS / 1000)
                } else {
                    daylightEnd = DstTransitionOverride.transitionMillis / 1000 - (GARMIN_EPOCH_MILLIS / 1000)
                }
            }
        }

        return daylightStart to daylightEnd
    }
}
