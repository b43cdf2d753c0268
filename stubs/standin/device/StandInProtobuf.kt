// Part of the stand-in device (StandInDevice.kt): the device side of the app's protobuf channel on the link. A
// protobuf request or notification (5043) and a response (5044) travel in chunks, each holding the request id, the
// chunk's offset, the message's total size, the chunk's size and its bytes; each chunk is answered with the request
// id, the offset and a status. A complete request is handed to the device's services (Wi-Fi setup, weather,
// messaging), whose response goes back under the request's id; a request that none of them serves is answered
// "not supported".
package standin.device

import com.garmin.proto.generated.GDIDataTypes
import com.garmin.proto.generated.GDIInReachMessaging
import com.garmin.proto.generated.GDIInReachWeather
import com.garmin.proto.generated.GDISmartProto
import com.garmin.proto.generated.GDIWifiSetup
import com.google.protobuf.ExtensionRegistryLite
import java.io.ByteArrayOutputStream
import java.util.UUID
import standin.device.StandInDevice.Companion.ACK
import standin.device.StandInDevice.Companion.NOT_SUPPORTED
import standin.device.StandInDevice.Companion.u16
import standin.device.StandInDevice.Companion.u32
import standin.device.StandInDevice.Reply

class StandInProtobuf(private val device: StandInDevice) {
    private val registry = ExtensionRegistryLite.newInstance().also {
        GDIWifiSetup.registerAllExtensions(it)
        GDIInReachWeather.registerAllExtensions(it)
        GDIInReachMessaging.registerAllExtensions(it)
    }
    private val incoming = HashMap<Int, ByteArrayOutputStream>()
    private var nextRequestId = 0x8000

    val wifi = StandInWifi(device)
    val weather = StandInWeather()
    val messaging = StandInMessaging(this)

    /** A service's answer: its response (null for a notification, which gets none) and what follows it. */
    class Answer(val response: GDISmartProto.Smart?, val then: (() -> Unit)? = null)

    /** The answer to a protobuf message of the link, or null for another message type. */
    fun answer(type: Int, payload: ByteArray): Reply? {
        if (type == 5045) return Reply(ACK, payload)
        if (type != 5043 && type != 5044) return null
        if (payload.size < 14) return Reply(LENGTH_ERROR)
        val id = u16(payload, 0)
        val offset = u32(payload, 2)
        val total = u32(payload, 6)
        val size = u32(payload, 10)
        val status = u16(id) + u32(offset.toLong())
        // A response of the app's, to a notification of the device's: taken.
        if (type == 5044) return Reply(ACK, status + byteArrayOf(0, 0))
        val buffer = if (offset == 0) ByteArrayOutputStream().also { incoming[id] = it } else incoming[id]
        if (buffer == null || buffer.size() != offset) return Reply(ACK, status + byteArrayOf(1, UNKNOWN_REQUEST_ID))
        buffer.write(payload, 14, size)
        if (buffer.size() < total) return Reply(ACK, status + byteArrayOf(0, 0))
        incoming.remove(id)
        val smart = GDISmartProto.Smart.parseFrom(buffer.toByteArray(), registry)
        val answer = serve(smart) ?: return Reply(NOT_SUPPORTED, u16(id))
        return Reply(ACK, status + byteArrayOf(0, 0)) {
            answer.response?.let { send(5044, id, it, answer.then) } ?: answer.then?.invoke()
        }
    }

    private fun serve(smart: GDISmartProto.Smart): Answer? = when {
        smart.hasExtension(GDIWifiSetup.wifiSetupService) -> wifi.serve(smart.getExtension(GDIWifiSetup.wifiSetupService))
        smart.hasExtension(GDIInReachWeather.inreachWeatherService) ->
            weather.serve(smart.getExtension(GDIInReachWeather.inreachWeatherService))
        smart.hasExtension(GDIInReachMessaging.inreachMessagingService) ->
            messaging.serve(smart.getExtension(GDIInReachMessaging.inreachMessagingService))
        else -> null
    }

    /** Sends a notification of the device's to the app (a protobuf request of its own). */
    fun notify(smart: GDISmartProto.Smart) = send(5043, nextRequestId++ and 0xFFFF, smart, null)

    /** Sends [smart] in chunks, each once the app has taken the one before; [then] runs once the last is taken. */
    private fun send(type: Int, id: Int, smart: GDISmartProto.Smart, then: (() -> Unit)?, offset: Int = 0) {
        val bytes = smart.toByteArray()
        val end = minOf(bytes.size, offset + CHUNK)
        val head = u16(id) + u32(offset.toLong()) + u32(bytes.size.toLong()) + u32((end - offset).toLong())
        device.request(type, head + bytes.copyOfRange(offset, end)) { status, _ ->
            if (status == ACK && end < bytes.size) send(type, id, smart, then, end) else if (status == ACK) then?.invoke()
        }
    }

    companion object {
        private const val CHUNK = 1024
        private const val LENGTH_ERROR = 5
        private const val UNKNOWN_REQUEST_ID: Byte = 100

        fun u32(b: ByteArray, at: Int) = (0 until 4).fold(0) { v, i -> v or ((b[at + i].toInt() and 0xFF) shl (8 * i)) }

        fun uuid(u: GDIDataTypes.UUID) = UUID(u.mostSignificant, u.leastSignificant)
        fun uuid(u: UUID): GDIDataTypes.UUID =
            GDIDataTypes.UUID.newBuilder().setMostSignificant(u.mostSignificantBits).setLeastSignificant(u.leastSignificantBits).build()

        fun now() = (System.currentTimeMillis() / 1000).toInt()
    }
}
