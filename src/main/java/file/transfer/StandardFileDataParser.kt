/*
 * Reassembles a file from sequential data packets and builds a 5-byte reply for each one: a status
 * byte followed by the count of bytes received. A packet holds a 16-bit CRC at byte 1, a 32-bit
 * offset at byte 3, and data from byte 7. It is accepted only when its offset equals the bytes
 * received so far and the CRC, chained across the whole file, matches. Accepted data is written to
 * `output` and advances the counters. A resend of the last accepted offset is acknowledged; any
 * other offset is asked for again, and three consecutive such packets abort the transfer.
 */
package file.transfer

import app.io.binary.readUInt16
import app.io.binary.readUInt32
import app.io.binary.writeUInt32
import com.garmin.gfdi.file.FileException
import fit.profile.FitCrc
import gfdi.messaging.LogFormatter
import java.io.OutputStream
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class StandardFileDataParser(
    private val output: OutputStream,
    private val finalSize: Int
) : FileDataParser {
    private val logger: Logger =
        LoggerFactory.getLogger(LogFormatter.formatTag("StandardFileDataParser", this, null))

    private var crc = 0
    private var lastOffset = 0
    private var bytesReceived = 0
    private var invalidCount = 0
    private var retryCount = 0

    override fun parse(payload: ByteArray): Pair<FileException?, ByteArray> {
        // Seven bytes is the header alone, so a payload of exactly 7 is accepted and carries no
        // data.
        if (payload.size < 7) {
            logger.error("Received malformed File Data request")
            return Pair<FileException?, ByteArray>(
                FileException(FileException.Reason.MALFORMED_GFDI_MESSAGE),
                buildResponse(0x02)
            )
        }

        // Replies always report `this.offset`, never the packet's own offset, so the sender learns
        // where to resume.
        val crc = payload.readUInt16(1)
        val offset = payload.readUInt32(3).toInt()

        // Valid packet
        if (offset == this.offset) {
            // The CRC is seeded with the running value from all earlier accepted packets, not
            // zero, so it checks the whole file so far.
            var runningCrc = this.crc
            for (i in 7 until payload.size) {
                runningCrc = FitCrc.update(runningCrc, payload[i])
            }

            if (runningCrc != crc) {
                logger.debug("Received File Data request. CRC Mismatch")
                // A CRC mismatch leaves all counters, including `invalidCount`, untouched, so it
                // never contributes to the abort limit.
                return Pair<FileException?, ByteArray>(
                    FileException(FileException.Reason.CRC_MISMATCH),
                    buildResponse(0x03)
                )
            }

            // State is committed only after the CRC matches, so a rejected packet cannot corrupt
            // the running CRC or the offsets.
            this.crc = runningCrc
            val fileData = payload.size - 7
            output.write(payload, 7, fileData)
            // Example: with `offset` 0 and a 107-byte payload, 100 data bytes are written and
            // `bytesReceived` becomes 100, the next expected offset.
            bytesReceived = offset + fileData
            lastOffset = offset
            invalidCount = 0

            return Pair<FileException?, ByteArray>(null, buildResponse(0x00))
        }

        // Checked before the duplicate test: `invalidCount` climbs 1, 2, 3 on three mismatched
        // packets, and the fourth consecutive one aborts with an exception.
        if (invalidCount >= 3) {
            logger.debug("Too many consecutive invalid packets; aborting transfer")
            return Pair<FileException?, ByteArray>(
                FileException(FileException.Reason.CANCELLED_BY_APP),
                buildResponse(0x02)
            )
        }

        // Duplicate packet
        if (offset == lastOffset) {
            invalidCount++
            retryCount++
            logger.debug("Received GFDI file data request. Duplicate packet. Retrying...")
            // A duplicate gets success status 0x00 with the current offset, so the sender simply
            // carries on from there.
            return Pair<FileException?, ByteArray>(null, buildResponse(0x00))
        }

        logger.debug("Received GFDI file data request. Offset mismatch. Retrying...")
        // Status 0x04 plus the expected offset tells the sender to resend from that position.
        invalidCount++
        retryCount++
        return Pair<FileException?, ByteArray>(null, buildResponse(0x04))
    }

    /**
     * It reads `offset` at reply time, so after an accepted packet the reply already carries the
     * new total, e.g. 100 in the example above.
     */
    fun buildResponse(status: Byte): ByteArray {
        val response = ByteArray(5)
        response[0] = status
        response.writeUInt32(1, offset)
        return response
    }

    /**
     * Progress is a byte count, not a percentage.
     */
    override val progress: Int
        get() = offset

    override val offset: Int
        get() = bytesReceived

    /**
     * Completion compares bytes received with `finalSize`, so overshooting also counts as
     * complete.
     */
    override val isComplete: Boolean
        get() = progress >= finalSize

    companion object {
    }
}
