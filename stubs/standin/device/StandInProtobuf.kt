// Part of the stand-in device (StandInDevice.kt): its protobuf services for the device jobs: Wi-Fi setup, weather
// (with its sync's item lists), messaging and tracking (LiveTrack). A protobuf request (5043) or response (5044) travels in chunks, each holding the request id, the chunk's
// offset, the message's total size, the chunk's size and its bytes; each chunk is answered with the request id, the
// offset and a status. A request for one of these services is answered under its id; its notifications go out as the
// device's own requests (StandInServices.kt).
package standin.device

import com.garmin.proto.generated.GDIDataTypes
import com.garmin.proto.generated.GDIGenericItemTransferProto
import com.garmin.proto.generated.GDIInReachMessaging
import com.garmin.proto.generated.GDIInReachTracking
import com.garmin.proto.generated.GDIInReachWeather
import com.garmin.proto.generated.GDISmartProto
import com.garmin.proto.generated.GDIWifiSetup
import com.google.protobuf.ExtensionRegistryLite
import java.util.UUID
import standin.device.StandInDevice.Companion.ACK
import standin.device.StandInDevice.Companion.u16
import standin.device.StandInDevice.Companion.u32
import standin.device.StandInDevice.Reply

class StandInProtobuf(private val device: StandInDevice) {
    private val registry = ExtensionRegistryLite.newInstance().also {
        GDIWifiSetup.registerAllExtensions(it)
        GDIGenericItemTransferProto.registerAllExtensions(it)
        GDIInReachWeather.registerAllExtensions(it)
        GDIInReachMessaging.registerAllExtensions(it)
        GDIInReachTracking.registerAllExtensions(it)
    }

    val wifi = StandInWifi(device)
    val weather = StandInWeather(device)
    val messaging = StandInMessaging(this)
    val tracking = StandInTracking()

    /** A service's answer: its response (null for a notification, which gets none) and what follows it. */
    class Answer(val response: GDISmartProto.Smart?, val then: (() -> Unit)? = null)

    /**
     * The answer to a protobuf request of the app's (5043) that one of these services takes, in one chunk; null for
     * any other message, which the device's other services (StandInServices.kt) take.
     */
    fun answer(type: Int, payload: ByteArray): Reply? {
        if (type != 5043 || payload.size < 14) return null
        val id = u16(payload, 0)
        val size = u32(payload, 10)
        if (u32(payload, 2) != 0 || u32(payload, 6) != size || payload.size < 14 + size) return null
        val answer = serve(GDISmartProto.Smart.parseFrom(payload.copyOfRange(14, 14 + size), registry)) ?: return null
        return Reply(ACK, u16(id) + u32(0L) + byteArrayOf(0, 0)) {
            answer.response?.let { send(5044, id, it, answer.then) } ?: answer.then?.invoke()
        }
    }

    private fun serve(smart: GDISmartProto.Smart): Answer? = when {
        smart.hasExtension(GDIWifiSetup.wifiSetupService) -> wifi.serve(smart.getExtension(GDIWifiSetup.wifiSetupService))
        smart.hasExtension(GDIInReachWeather.inreachWeatherService) ->
            weather.serve(smart.getExtension(GDIInReachWeather.inreachWeatherService))
        smart.hasExtension(GDIInReachMessaging.inreachMessagingService) ->
            messaging.serve(smart.getExtension(GDIInReachMessaging.inreachMessagingService))
        smart.hasExtension(GDIInReachTracking.inreachTrackingService) ->
            tracking.serve(smart.getExtension(GDIInReachTracking.inreachTrackingService))
        smart.hasExtension(GDIGenericItemTransferProto.genericItemTransferService) ->
            weather.transfer(smart.getExtension(GDIGenericItemTransferProto.genericItemTransferService))
        else -> null
    }

    /** Sends a notification of the device's to the app (a protobuf request of its own). */
    fun notify(smart: GDISmartProto.Smart) = device.services.request(smart)

    /** Runs [block] on the device's thread once [millis] have passed. */
    fun later(millis: Long, block: () -> Unit) = device.later(millis, block)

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

        fun uuid(u: GDIDataTypes.UUID) = UUID(u.mostSignificant, u.leastSignificant)
        fun uuid(u: UUID): GDIDataTypes.UUID =
            GDIDataTypes.UUID.newBuilder().setMostSignificant(u.mostSignificantBits).setLeastSignificant(u.leastSignificantBits).build()

        fun now() = (System.currentTimeMillis() / 1000).toInt()
    }
}
