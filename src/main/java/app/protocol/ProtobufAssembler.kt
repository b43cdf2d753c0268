package app.protocol

import clock.Clock
import com.garmin.gfdi.protobuf.ProtobufException
import com.garmin.gfdi.protobuf.ProtobufStatus
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite
import com.google.protobuf.InvalidProtocolBufferException
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Joins the chunks of one incoming Smart message (request or response) in offset order. When the
 * last chunk arrives the bytes are parsed and [onComplete] gets the result once; it returns true
 * when someone took the message. [fail] ends the assembly with an error.
 */
class ProtobufAssembler(
    private val extensionRegistry: ExtensionRegistryLite,
    private val clock: Clock,
    private val onComplete: (Result<GDISmartProto.Smart>) -> Boolean,
) {
    /** Time of the last chunk (or of creation), on [clock]. */
    val lastPacketTime = AtomicLong(clock.elapsedMillis())

    private val buffer = ByteArrayOutputStream()
    private val completed = AtomicBoolean(false)

    fun receive(offset: Int, total: Int, data: ByteArray): ProtobufStatus = synchronized(buffer) receive@{
        lastPacketTime.set(clock.elapsedMillis())
        when {
            offset < buffer.size() -> return@receive ProtobufStatus.DUPLICATE_PACKET
            offset > buffer.size() -> return@receive ProtobufStatus.MISSING_PACKET
            offset + data.size > total -> return@receive ProtobufStatus.EXCEEDED_PROTOBUF_LENGTH
        }
        buffer.write(data)
        if (buffer.size() < total) return@receive ProtobufStatus.NO_ERROR

        val smart = try {
            GDISmartProto.Smart.parseFrom(buffer.toByteArray(), extensionRegistry)
        } catch (e: InvalidProtocolBufferException) {
            complete(Result.failure(ProtobufException("Failed to parse protobuf", e)))
            return@receive ProtobufStatus.PARSE_ERROR
        }
        if (complete(Result.success(smart))) ProtobufStatus.NO_ERROR else ProtobufStatus.UNKNOWN_PROTOBUF_MESSAGE
    }

    fun fail(message: String) {
        complete(Result.failure(ProtobufException(message)))
    }

    private fun complete(result: Result<GDISmartProto.Smart>): Boolean =
        completed.compareAndSet(false, true) && onComplete(result)
}
