/*
 * Converts between protobuf Timestamps and java.util.Dates at millisecond precision. It also
 * exposes UUID, date and unit-id conversions as extensions on any message builder, so builder code
 * can call them in place.
 */
package app.sync.proto

import com.google.protobuf.Message
import com.google.protobuf.Timestamp
import device.unit.UnitId
import device.unit.unitIdToString
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Sub-millisecond nanos are dropped, so 5 s plus 1,500,000 ns gives 5001 ms.
 */
internal fun Timestamp.toDate() = Date(
    TimeUnit.SECONDS.toMillis(seconds) + TimeUnit.NANOSECONDS.toMillis(nanos.toLong())
)

private fun Date.toTimestamp(): Timestamp = time.let {
    val seconds = TimeUnit.MILLISECONDS.toSeconds(it)
    // This splits, for example, 5001 ms into 5 seconds plus the leftover 1 ms as 1,000,000 nanos.
    Timestamp.newBuilder()
        .setSeconds(seconds)
        .setNanos(TimeUnit.MILLISECONDS.toNanos(it - TimeUnit.SECONDS.toMillis(seconds)).toInt())
        .build()
}

@JvmSynthetic
fun <BUILDER_TYPE : Message.Builder> BUILDER_TYPE.uuidToString(uuid: UUID): String = uuid.toString()

@JvmSynthetic
fun <BUILDER_TYPE : Message.Builder> BUILDER_TYPE.dateToTimestamp(date: Date): Timestamp = date.toTimestamp()

@JvmSynthetic
fun <BUILDER_TYPE : Message.Builder> BUILDER_TYPE.unitIdToString(unitId: UnitId): String = unitId.unitIdToString()
