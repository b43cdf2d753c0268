// Part of the stand-in device (StandInDevice.kt): its plain answers to the requests that the app's device jobs make,
// each built from the request and from what the device keeps. A request of a kind that no job here needs is answered
// "not supported", a protobuf request for a service that it lacks "unknown protobuf message".
package standin.device

import standin.device.StandInDevice.Companion.ACK
import standin.device.StandInDevice.Companion.NOT_SUPPORTED
import standin.device.StandInDevice.Reply
import standin.device.StandInDevice.Companion.u16
import standin.device.StandInDevice.Companion.u32
import com.garmin.proto.generated.GDIExploreSyncProto.ChangeSummaryRequest
import com.garmin.proto.generated.GDIExploreSyncProto.ExploreSyncService
import com.garmin.proto.generated.GDIExploreSyncProto.ReadStatus
import com.garmin.proto.generated.GDIExploreSyncProto.StartSyncResponse
import com.garmin.proto.generated.GDIExploreSyncProto.StartSyncStatus
import com.garmin.proto.generated.GDIExploreSyncProto.SyncFinishedNotification
import com.garmin.proto.generated.GDIExploreSyncProto.SyncFinishedStatus
import com.garmin.proto.generated.GDIExploreSyncProto.Waypoint
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDataRequest
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDigest
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDigestReadRequest
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointId
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointPart
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointReadRequest
import com.garmin.proto.generated.GDIExploreSyncProto.exploreSyncService
import com.garmin.proto.generated.GDISmartProto.Smart
import com.google.protobuf.ByteString
import com.google.protobuf.ExtensionRegistryLite
import fit.profile.FitCrc
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.UUID
import smart.ExtensionRegistryHolder

class StandInServices(private val device: StandInDevice) {
    /** The system events that the app told the device of, in order. */
    val systemEvents = mutableListOf<Int>()

    /** The device's files by index: 65533 is its device description (XML). */
    fun files(): Map<Int, ByteArray> = mapOf(65533 to description().toByteArray())

    /** Its device description: model (part number, software version, name) and unit id. */
    fun description() = """<?xml version="1.0" encoding="UTF-8"?>
        |<Device>
        |  <Model>
        |    <PartNumber>006-B${device.productNumber}-00</PartNumber>
        |    <SoftwareVersion>${device.softwareVersion}</SoftwareVersion>
        |    <Description>${device.name}</Description>
        |  </Model>
        |  <Id>${device.unitId}</Id>
        |</Device>
        |""".trimMargin()

    private fun sendFileData(data: ByteArray, offset: Int, crc: Int) {
        if (offset >= data.size) return
        val end = minOf(data.size, offset + FILE_CHUNK)
        var sum = crc
        for (i in offset until end) sum = FitCrc.update(sum, data[i])
        device.request(5004, byteArrayOf(0) + u16(sum) + u32(offset.toLong()) + data.copyOfRange(offset, end)) { status, _ ->
            if (status == ACK) sendFileData(data, end, sum)
        }
    }

    fun answer(type: Int, payload: ByteArray): Reply = when (type) {
        // A system event (pairing milestones, sync requests...): taken note of.
        5030 -> {
            synchronized(systemEvents) { systemEvents += payload.firstOrNull()?.toInt()?.and(0xFF) ?: -1 }
            Reply(ACK)
        }
        // Device settings from the phone: taken.
        5026 -> Reply(ACK)
        // Supported file types: none listed beyond the device's own files.
        5031 -> Reply(ACK, byteArrayOf(0))
        // Download request: the file's size, then its data in File Data messages, each sent once the last is taken.
        5002 -> {
            val file = files()[StandInDevice.u16(payload, 0)]
            if (file == null) Reply(ACK, byteArrayOf(1)) else Reply(ACK, byteArrayOf(0) + u32(file.size.toLong())) { sendFileData(file, 0, 0) }
        }
        // Protobuf messages (Smart), in chunks: the app's requests (5043) and its responses to the device's (5044).
        5043, 5044 -> protobufChunk(type, payload)
        else -> Reply(NOT_SUPPORTED)
    }

    // --- Protobuf: each chunk holds request id, offset, total size and chunk size, then its bytes; each is acknowledged
    // with request id, offset and a status (0, or 1 and the reason).
    private val registry = ExtensionRegistryLite.newInstance().also { ExtensionRegistryHolder.registerExtensions(it) }
    private val assembling = HashMap<Long, ByteArrayOutputStream>()
    private val awaiting = HashMap<Int, (Smart) -> Unit>()
    private var nextRequestId = 0

    private fun protobufChunk(type: Int, payload: ByteArray): Reply {
        val id = StandInDevice.u16(payload, 0)
        val offset = u32(payload, 2)
        val key = type * 0x10000L + id
        val ack = u16(id) + u32(offset.toLong())
        val buffer = if (offset == 0 && (type == 5043 || id in awaiting)) ByteArrayOutputStream().also { assembling[key] = it } else assembling[key]
        if (payload.size < 14 || buffer == null) return Reply(ACK, ack + byteArrayOf(1, UNKNOWN_REQUEST_ID))
        buffer.write(payload, 14, u32(payload, 10))
        if (buffer.size() < u32(payload, 6)) return Reply(ACK, ack + byteArrayOf(0, 0))
        assembling.remove(key)
        val smart = Smart.parseFrom(buffer.toByteArray(), registry)
        if (type == 5044) return Reply(ACK, ack + byteArrayOf(0, 0)) { awaiting.remove(id)?.invoke(smart) }
        // A request for a service that the device doesn't have: refused as an unknown protobuf message.
        val (reply, then) = answer(smart) ?: return Reply(ACK, ack + byteArrayOf(1, UNKNOWN_PROTOBUF_MESSAGE.toByte()))
        return Reply(ACK, ack + byteArrayOf(0, 0)) { sendSmart(5044, id, reply, then) }
    }

    private fun sendSmart(type: Int, id: Int, smart: Smart, then: (() -> Unit)? = null, bytes: ByteArray = smart.toByteArray(), offset: Int = 0) {
        val end = minOf(bytes.size, offset + PROTOBUF_CHUNK)
        val chunk = u16(id) + u32(offset.toLong()) + u32(bytes.size.toLong()) + u32((end - offset).toLong()) + bytes.copyOfRange(offset, end)
        device.request(type, chunk) { status, _ ->
            if (status == ACK && end < bytes.size) sendSmart(type, id, smart, then, bytes, end) else if (status == ACK) then?.invoke()
        }
    }

    /** Sends a request of the device's own; [onResponse] gets the app's answer. */
    fun request(smart: Smart, onResponse: (Smart) -> Unit = {}) {
        val id = nextRequestId++ and 0xFFFF
        awaiting[id] = onResponse
        sendSmart(5043, id, smart)
    }

    /** The device's answer to a request of the app's, and what it does once that is sent; null: no answer. */
    private fun answer(smart: Smart): Pair<Smart, (() -> Unit)?>? = when {
        smart.hasExtension(exploreSyncService) -> exploreSync(smart.getExtension(exploreSyncService))
        else -> null
    }

    // --- Library sync (explore sync service): the app asks the device to sync (it takes none of the app's optional sync
    // capabilities, such as single items or courses); the device then reads what changed in
    // the app's library since its last sync (the change summary, then the waypoint digest page by page), asks for the
    // waypoints it lacks or holds in another version, keeps them and tells the app that the sync finished.

    /** The waypoints that the app handed over, by id (read and written under its lock). */
    val waypoints = LinkedHashMap<UUID, Waypoint>()

    /** The app's transaction that the last sync reached. */
    private var appTransactionId = 0

    private fun explore(service: ExploreSyncService.Builder): Smart = Smart.newBuilder().setExtension(exploreSyncService, service.build()).build()

    private fun exploreSync(service: ExploreSyncService): Pair<Smart, (() -> Unit)?>? {
        if (!service.hasStartSyncRequest()) return null
        val start = service.startSyncRequest
        val accepted = start.protocolVersion == SYNC_PROTOCOL
        val response = StartSyncResponse.newBuilder()
            .setStatus(if (accepted) StartSyncStatus.START_SYNC_ACCEPTED else StartSyncStatus.START_SYNC_UNSUPPORTED_PROTOCOL_VERSION)
            .setSupportedProtocolVersion(SYNC_PROTOCOL).setAppUuid(start.appUuid)
        return explore(ExploreSyncService.newBuilder().setStartSyncResponse(response)) to (if (accepted) ::readChanges else null)
    }

    private fun readChanges() {
        val summary = ChangeSummaryRequest.newBuilder().setStartingTransactionId(appTransactionId)
        request(explore(ExploreSyncService.newBuilder().setChangeSummaryRequest(summary))) { reply ->
            val changes = reply.getExtension(exploreSyncService).changeSummaryResponse
            if (changes.waypointsChanged) readWaypointDigest(changes.currentTransactionId, 0, ArrayList())
            else finishSync(changes.currentTransactionId)
        }
    }

    private fun readWaypointDigest(until: Int, page: Int, refs: MutableList<WaypointDigest.WaypointReference>) {
        val read = WaypointDigestReadRequest.newBuilder()
            .setMinTransactionId(appTransactionId).setMaxTransactionId(until).setPageStart(page).setMaxReferenceCount(DIGEST_PAGE)
        request(explore(ExploreSyncService.newBuilder().setWaypointDigestReadRequest(read))) { reply ->
            val digest = reply.getExtension(exploreSyncService).waypointDigestReadResponse
            refs += digest.digest.waypointsList
            if (digest.status == ReadStatus.READ_STATUS_MORE) readWaypointDigest(until, digest.nextPageStart, refs)
            else readWaypoints(until, refs)
        }
    }

    private fun readWaypoints(until: Int, refs: List<WaypointDigest.WaypointReference>) {
        val wanted = synchronized(waypoints) {
            refs.filter { it.deleted }.forEach { waypoints.remove(uuid(it.uuid)) }
            refs.filter { !it.deleted && waypoints[uuid(it.uuid)]?.dataPart?.versionStamp != it.dataPartVersionStamp }
        }
        if (wanted.isEmpty()) return finishSync(until)
        val ids = WaypointDataRequest.newBuilder()
        wanted.forEach { ids.addIds(WaypointId.newBuilder().setUuid(it.uuid).setPart(WaypointPart.WAYPOINT_PART_DATA)) }
        request(explore(ExploreSyncService.newBuilder().setWaypointReadRequest(WaypointReadRequest.newBuilder().setDataRequest(ids)))) { reply ->
            val read = reply.getExtension(exploreSyncService).waypointReadResponse.waypointsList
            synchronized(waypoints) { read.forEach { waypoints[uuid(it.uuid)] = it } }
            finishSync(until)
        }
    }

    private fun finishSync(until: Int) {
        appTransactionId = until
        val finished = SyncFinishedNotification.newBuilder().setStatus(SyncFinishedStatus.SYNC_FINISHED_OK)
        request(explore(ExploreSyncService.newBuilder().setSyncFinishedNotification(finished)))
    }

    companion object {
        private const val FILE_CHUNK = 1024
        private const val PROTOBUF_CHUNK = 1024
        private const val UNKNOWN_REQUEST_ID: Byte = 100
        private const val UNKNOWN_PROTOBUF_MESSAGE = 201
        private const val SYNC_PROTOCOL = 2
        private const val DIGEST_PAGE = 20

        private fun uuid(bytes: ByteString) = ByteBuffer.wrap(bytes.toByteArray()).let { UUID(it.long, it.long) }
    }
}
