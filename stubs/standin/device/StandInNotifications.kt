// Part of the stand-in device (StandInDevice.kt): the device side of the phone's notifications. Once the handshake
// ends with both sides naming notifications (configuration bit 6), the device subscribes to them (5036), and asks
// again while the app is not ready for it. Each notification source (5033: event, flags, category, count and the
// notification's id) is acknowledged and kept; for a notification added or changed, the device asks for its attributes
// (5034: app, title and message) and takes the answer in data source messages (5035: total size, CRC of what came so
// far, offset, then the bytes), each acknowledged, and keeps the attributes once all have come.
package standin.device

import fit.profile.FitCrc
import java.io.ByteArrayOutputStream
import standin.device.StandInDevice.Companion.ACK
import standin.device.StandInDevice.Companion.u16
import standin.device.StandInDevice.Companion.u32
import standin.device.StandInDevice.Reply

class StandInNotifications(private val device: StandInDevice) {
    /** A phone notification as the device keeps it: from its source, then the attributes that it asked for. */
    class Notification(val id: Long, val category: Int) {
        @Volatile var app: String? = null
        @Volatile var title: String? = null
        @Volatile var message: String? = null
    }

    /** The notifications on the device by id, in the order that they came (read and written under its lock). */
    val received = LinkedHashMap<Long, Notification>()

    private val data = ByteArrayOutputStream()
    private var dataCrc = 0

    /** The app's configuration (5050) at the end of the handshake: the device subscribes if both sides name notifications. */
    fun hostConfigured(payload: ByteArray) {
        data.reset()
        val bits = payload.copyOfRange(1, minOf(payload.size, 1 + (payload.firstOrNull()?.toInt()?.and(0xFF) ?: 0)))
        if (GNCS in StandInDevice.CONFIGURATION && bits.size > GNCS / 8 && bits[GNCS / 8].toInt() and (1 shl GNCS % 8) != 0) subscribe(0)
    }

    private fun subscribe(attempt: Int) {
        device.request(5036, byteArrayOf(SUBSCRIBE, 0)) { status, answer ->
            val taken = status == ACK && answer.firstOrNull()?.toInt() == 0
            // The app's notification service starts a moment after the handshake; until then it knows no subscription.
            if (!taken && device.connected && attempt < RETRIES) device.later(RETRY_MILLIS) { subscribe(attempt + 1) }
        }
    }

    /** The reply to a notification message of the app's; null for any other message. */
    fun answer(type: Int, payload: ByteArray): Reply? = when (type) {
        5033 -> source(payload)
        5035 -> dataSource(payload)
        else -> null
    }

    private fun source(payload: ByteArray): Reply {
        if (payload.size < 9) return Reply(StandInDevice.LENGTH_ERROR)
        val event = payload[0].toInt()
        val id = u32(payload, 4).toUInt().toLong()
        synchronized(received) {
            if (event == REMOVED) received.remove(id) else received.getOrPut(id) { Notification(id, payload[2].toInt() and 0xFF) }
        }
        if (event == REMOVED) return Reply(ACK)
        // Get notification attributes: command 0, the id, then app, title and message with their largest lengths.
        val ask = byteArrayOf(0) + u32(id) + byteArrayOf(APP, TITLE) + u16(TITLE_MAX) + byteArrayOf(MESSAGE) + u16(MESSAGE_MAX)
        return Reply(ACK) { device.request(5034, ask) }
    }

    /** One part of the attributes' answer: acknowledged with 0, or 3 (CRC) or 4 (offset) to have it sent again. */
    private fun dataSource(payload: ByteArray): Reply {
        if (payload.size < 6) return Reply(StandInDevice.LENGTH_ERROR)
        val total = u16(payload, 0)
        val offset = u16(payload, 4)
        if (offset == 0) { data.reset(); dataCrc = 0 }
        if (offset != data.size()) return Reply(ACK, byteArrayOf(4))
        val crc = (6 until payload.size).fold(dataCrc) { c, i -> FitCrc.update(c, payload[i]) }
        if (crc != u16(payload, 2)) return Reply(ACK, byteArrayOf(3))
        dataCrc = crc
        data.write(payload, 6, payload.size - 6)
        if (data.size() >= total) attributes(data.toByteArray().copyOf(total)).also { data.reset() }
        return Reply(ACK, byteArrayOf(0))
    }

    /** The attributes' answer: command 0, the id, then each attribute's id, length and value. */
    private fun attributes(bytes: ByteArray) {
        if (bytes.size < 5 || bytes[0].toInt() != 0) return
        val notification = synchronized(received) { received[u32(bytes, 1).toUInt().toLong()] } ?: return
        var at = 5
        while (at + 3 <= bytes.size) {
            val length = u16(bytes, at + 1)
            val value = String(bytes, at + 3, minOf(length, bytes.size - at - 3))
            when (bytes[at]) {
                APP -> notification.app = value
                TITLE -> notification.title = value
                MESSAGE -> notification.message = value
            }
            at += 3 + length
        }
    }

    companion object {
        /** The configuration bit of phone notifications. */
        const val GNCS = 6
        private const val SUBSCRIBE: Byte = 1
        private const val REMOVED = 2
        private const val APP: Byte = 0
        private const val TITLE: Byte = 1
        private const val MESSAGE: Byte = 3
        private const val TITLE_MAX = 64
        private const val MESSAGE_MAX = 512
        private const val RETRIES = 100
        private const val RETRY_MILLIS = 200L

    }
}
