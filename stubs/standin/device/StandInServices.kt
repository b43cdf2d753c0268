// Part of the stand-in device (StandInDevice.kt): its plain answers to the requests that the app's device jobs make,
// each built from the request and from what the device keeps. A request of a kind that no job here needs is answered
// "not supported".
package standin.device

import standin.device.StandInDevice.Companion.ACK
import standin.device.StandInDevice.Companion.NOT_SUPPORTED
import standin.device.StandInDevice.Reply
import standin.device.StandInDevice.Companion.u16
import standin.device.StandInDevice.Companion.u32
import fit.profile.FitCrc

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
        else -> Reply(NOT_SUPPORTED)
    }

    companion object {
        private const val FILE_CHUNK = 1024
    }
}
