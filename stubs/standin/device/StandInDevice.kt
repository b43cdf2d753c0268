// Stand-in for a paired device (a satellite communicator), which can't be had here: a plain in-process Bluetooth LE
// peripheral on Android's own BluetoothGattServer, offering the vendor service of ble/BleUuids.java (the phone writes
// to its command characteristic, the device notifies on its receive characteristic). It speaks the device side of
// the app's link protocol: COBS frames holding length, message type, payload and a CRC, the device information and
// configuration of the handshake (no keys, so no authentication), then the plain replies to what the app asks
// (StandInServices.kt). How the bytes reach the app's GATT client is up to the host: [notifier] sends a
// notification of the receive characteristic (by default through the GATT server).
package standin.device

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Context
import ble.BleUuids
import cobs.CobsReader
import cobs.CobsWriter
import fit.profile.FitCrc
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class StandInDevice(
    val address: String,
    val productNumber: Int = 3446,
    val unitId: Long = 3_312_345_678L,
    val name: String = "inReach Messenger",
    var softwareVersion: Int = 250,
) {
    /** The handshake ended: the app answered the device information and took the configuration. */
    @Volatile var connected = false
        private set

    /** The app's name, from its answer to the device information. */
    @Volatile var hostName: String? = null
        private set

    val services = StandInServices(this)
    val protobuf = StandInProtobuf(this)
    val notifications = StandInNotifications(this)

    val service = BluetoothGattService(BleUuids.vendorUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    val command = BluetoothGattCharacteristic(
        BleUuids.vendorCommandUuid,
        BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
        BluetoothGattCharacteristic.PERMISSION_WRITE,
    )
    val receive = BluetoothGattCharacteristic(
        BleUuids.vendorReceiveUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ,
    )

    init {
        receive.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE or BluetoothGattDescriptor.PERMISSION_READ))
        service.addCharacteristic(command)
        service.addCharacteristic(receive)
    }

    var server: BluetoothGattServer? = null
        private set
    private var central: BluetoothDevice? = null

    /** Sends one notification of [receive] to the app (through the GATT server unless the host hands it on itself). */
    var notifier: (ByteArray) -> Unit = { value ->
        central?.let { server?.notifyCharacteristicChanged(it, receive, false, value) }
    }

    /** The device's own thread: every frame is handled and answered on it, in order. */
    private val worker = Executors.newSingleThreadScheduledExecutor { Thread(it, "StandInDevice").apply { isDaemon = true } }
    private val inbound = ByteArrayOutputStream()
    private val pending = HashMap<Int, (Int, ByteArray) -> Unit>()
    /** Requests of a type that has one awaiting its answer: the answer names only the type, so they go one at a time. */
    private val queued = HashMap<Int, ArrayDeque<Pair<ByteArray, (Int, ByteArray) -> Unit>>>()

    val callback = object : BluetoothGattServerCallback() {
        override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
            central = if (newState == 2) device else null
            if (newState != 2) worker.execute { reset() }
        }

        override fun onCharacteristicWriteRequest(
            device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic,
            preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray,
        ) {
            central = device
            if (characteristic.uuid == BleUuids.vendorCommandUuid) received(value.clone())
            if (responseNeeded) server?.sendResponse(device, requestId, 0, offset, null)
        }

        override fun onDescriptorWriteRequest(
            device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor,
            preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray,
        ) {
            central = device
            // Notifications switched on: the device starts its handshake.
            if (descriptor.uuid == CCCD && value.isNotEmpty() && value[0].toInt() != 0) {
                worker.execute { reset(); sendDeviceInformation() }
            }
            if (responseNeeded) server?.sendResponse(device, requestId, 0, offset, null)
        }
    }

    /** Opens the device's GATT server with its service. */
    fun open(context: Context): StandInDevice {
        val manager = context.getSystemService(BluetoothManager::class.java)!!
        server = manager.openGattServer(context, callback)?.also { it.addService(service) }
        return this
    }

    fun close() {
        server?.close()
        worker.shutdownNow()
    }

    /** Its advertisement: flags, its name, the maker's data (product number, unit id) and its pair mode. */
    fun advertisement(): ByteArray {
        val nameBytes = name.toByteArray()
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(2, 0x01, 0x06))
        out.write(nameBytes.size + 1); out.write(0x09); out.write(nameBytes)
        out.write(le(9, 0xFF, 0x87, 0x00) + u16(productNumber) + u32(unitId) + byteArrayOf(0, 0))
        out.write(byteArrayOf(6, 0x16, 0x10, 0x3E, 0x00, 0x01, 0x00))
        return out.toByteArray()
    }

    private fun reset() {
        connected = false
        inbound.reset()
        pending.clear()
        queued.clear()
    }

    private fun received(bytes: ByteArray) = worker.execute {
        for (b in bytes) {
            if (b.toInt() != 0) {
                inbound.write(b.toInt())
            } else if (inbound.size() > 0) {
                val encoded = inbound.toByteArray()
                inbound.reset()
                try {
                    onFrame(CobsReader.decode(encoded))
                } catch (e: Exception) {
                    System.err.println("StandInDevice: bad frame: $e")
                }
            }
        }
    }

    private fun onFrame(frame: ByteArray) {
        if (frame.size < 6 || u16(frame, 0) != frame.size) return
        val crc = (0 until frame.size - 2).fold(0) { c, i -> FitCrc.update(c, frame[i]) }
        if (crc != u16(frame, frame.size - 2)) return
        val compact = frame[3].toInt() and 0x80 != 0
        val type = if (compact) (frame[2].toInt() and 0xFF) + 5000 else u16(frame, 2)
        val tag = if (compact) frame[3].toInt() and 0x1F else null
        if (type == 5000) {
            val requestType = u16(frame, 4)
            val onResponse = pending.remove(requestType)
            queued[requestType]?.removeFirstOrNull()?.let { (payload, next) -> pending[requestType] = next; send(null, requestType, payload) }
            onResponse?.invoke(frame[6].toInt() and 0xFF, frame.copyOfRange(7, frame.size - 2))
        } else {
            val payload = frame.copyOfRange(4, frame.size - 2)
            val reply = if (type == 5050) {
                connected = true
                Reply(ACK) { notifications.hostConfigured(payload) }
            } else {
                protobuf.answer(type, payload) ?: notifications.answer(type, payload) ?: services.answer(type, payload)
            }
            send(tag, 5000, u16(type) + byteArrayOf(reply.status.toByte()) + reply.payload)
            reply.then?.invoke()
        }
    }

    /** Sends a request of the device's to the app; [onResponse] gets the status and payload of its answer. */
    fun request(type: Int, payload: ByteArray, onResponse: (Int, ByteArray) -> Unit = { _, _ -> }) = worker.execute {
        if (type in pending) {
            queued.getOrPut(type) { ArrayDeque() }.add(payload to onResponse)
        } else {
            pending[type] = onResponse
            send(null, type, payload)
        }
    }

    /** Runs [block] on the device's thread once [millis] have passed (nothing once the device is closed). */
    fun later(millis: Long, block: () -> Unit) {
        if (!worker.isShutdown) worker.schedule(block, millis, TimeUnit.MILLISECONDS)
    }

    private fun send(tag: Int?, type: Int, payload: ByteArray) {
        val head = if (tag != null) byteArrayOf((type - 5000).toByte(), (tag or 0x80).toByte()) else u16(type)
        val frame = u16(0) + head + payload + u16(0)
        frame[0] = frame.size.toByte(); frame[1] = (frame.size shr 8).toByte()
        val crc = (0 until frame.size - 2).fold(0) { c, i -> FitCrc.update(c, frame[i]) }
        frame[frame.size - 2] = crc.toByte(); frame[frame.size - 1] = (crc shr 8).toByte()
        val encoded = CobsWriter.encode(frame, 0, frame.size)
        for (start in encoded.indices step CHUNK) notifier(encoded.copyOfRange(start, minOf(encoded.size, start + CHUNK)))
    }

    /** 5024: who the device is. The app answers with its own information; the device then sends its configuration. */
    private fun sendDeviceInformation() {
        val info = ByteArrayOutputStream().apply {
            write(u16(PROTOCOL_VERSION) + u16(productNumber) + u32(unitId) + u16(softwareVersion) + u16(MAX_PACKET))
            for (s in listOf(name, "", name)) s.toByteArray().let { write(it.size); write(it) }
            write(0) // one Bluetooth link, no dual pairing
        }.toByteArray()
        request(5024, info) { status, payload ->
            if (status != ACK) return@request
            val buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN)
            buffer.position(12)
            hostName = ByteArray(buffer.get().toInt() and 0xFF).also { buffer.get(it) }.let { String(it) }
            val bits = ByteArray(CONFIGURATION.max() / 8 + 1)
            for (bit in CONFIGURATION) bits[bit / 8] = (bits[bit / 8].toInt() or (1 shl bit % 8)).toByte()
            request(5050, byteArrayOf(bits.size.toByte()) + bits)
        }
    }

    /** A device's reply to a request: its status, payload, and what it does once the reply is sent. */
    class Reply(val status: Int, val payload: ByteArray = ByteArray(0), val then: (() -> Unit)? = null)

    companion object {
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        const val ACK = 0
        const val NOT_SUPPORTED = 2
        const val LENGTH_ERROR = 5
        const val PROTOCOL_VERSION = 113
        const val MAX_PACKET = 4096
        private const val CHUNK = 244

        /** The configuration bits that the device reports: it syncs, starts syncs itself, syncs the library (69), sets up
         *  Wi-Fi (50), is an inReach (80) and shows the phone's notifications (6). */
        val CONFIGURATION = listOf(3, 4, 6, 50, 69, 80)

        fun u16(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte())
        fun u32(v: Long) = byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte())
        fun u16(b: ByteArray, at: Int) = (b[at].toInt() and 0xFF) or ((b[at + 1].toInt() and 0xFF) shl 8)
        fun u32(b: ByteArray, at: Int) = u16(b, at) or (u16(b, at + 2) shl 16)
        private fun le(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }
    }
}
