/*
 * Streams a random-access file to a device as deflate-compressed packets and returns the running
 * CRC of the uncompressed data. transferChunk reads the file in blocks of buffer size and deflates
 * each block with sync flush. It cuts the compressed bytes into packets of at most maxChunkSize
 * and passes each packet to sendCompressedData, which adds a header and checks the device reply.
 * Compressed bytes too short to fill a packet stay in the output stream and are sent with the next
 * block. packetCounter is state shared across all sends and wraps back to 0 after 255.
 */
package com.garmin.gfdi.file.write

import com.garmin.gfdi.file.FileException
import com.jcraft.jzlib.GZIPException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import fit.profile.FitCrc
import gfdi.messaging.MessageTransport
import io.file.RandomAccessSource
import io.file.ResumableTransfer
import java.io.ByteArrayOutputStream
import kotlin.math.min
import com.jcraft.jzlib.Deflater
import com.jcraft.jzlib.DeflaterOutputStream
import app.io.binary.readUInt8
import app.io.binary.writeUInt16
import app.io.binary.writeUInt32
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * windowBits is checked against 9..15 in init, and bufferSize sets how many uncompressed bytes are
 * deflated and flushed at a time.
 */
class CompressedFileSender(val messenger: MessageTransport,
                           val fileData: RandomAccessSource,
                           private val windowBits : Int,
                           bufferSize : Int = 32*1024)
    : ResumableTransfer {
    internal companion object {
        val logger: Logger = LoggerFactory.getLogger("GFDI#CompressedFileSender")

        fun isValidWindowBits(windowBits: Int) = (windowBits in 9..15)
    }

    /**
     * Grows by the number of compressed bytes sent for each block, not by uncompressed bytes.
     */
    override var transferOffset : Int = 0

    /**
     * Goes into byte 0 of each payload and moves forward only after the device accepts a packet.
     */
    private var packetCounter = 0
    /**
     * The 8 subtracted bytes are the header that sendCompressedData writes before the compressed
     * data.
     */
    private val maxChunkSize = messenger.getProtocolVersion()-8
    private val buffer = ByteArray(bufferSize)

    init {
        if (!isValidWindowBits(windowBits))
            throw IllegalArgumentException("windowBits must be in valid range")
    }

    override suspend fun transferChunk(offset: Int, crcSeed: Int, restart: Boolean,
            progress: ((sent : Int, total : Int) -> Unit)?): Triple<Int?,Int,Boolean> {
        var newCrc = crcSeed
        var newRestart = restart

        try {
            ByteArrayOutputStream().use { baos ->
                // -1 selects the default compression level
                DeflaterOutputStream(baos, Deflater(-1, windowBits)).use { dos ->
                    // enable sync flush
                    dos.setSyncFlush(true)
                    var uncompressedOffset = offset

                    while (uncompressedOffset < fileData.getSize()) {
                        val uncompressedSize = fileData.readFully(buffer, 0,
                                min(buffer.size, fileData.getSize()-uncompressedOffset))
                        logger.debug("Compressing bytes $uncompressedOffset-${uncompressedOffset+uncompressedSize}")
                        dos.write(buffer, 0, uncompressedSize)
                        // With sync flush, this flush pushes all compressed output for the block
                        // into baos, so it can be packetised now.
                        dos.flush()

                        // Finishing happens only after the last block, so earlier blocks leave the
                        // deflate stream open.
                        if (uncompressedOffset+uncompressedSize==fileData.getSize()) {
                            logger.debug("End of uncompressed file. Finishing deflater")
                            // finish the deflate stream
                            dos.finish()
                        }

                        val compressedBytes = baos.toByteArray()

                        var compressedBytesWritten = 0
                        // Example with 2500 compressed bytes and maxChunkSize 1000: packets of
                        // 1000 and 1000 are sent, and the last 500 are sent only if the file has
                        // ended, otherwise they are kept.
                        while (compressedBytesWritten < compressedBytes.size) {
                            // uncompressed position before this packet, used for progress reporting
                            var progressByteCount = uncompressedOffset
                            val toSendLength = kotlin.math.min(compressedBytes.size - compressedBytesWritten, maxChunkSize)

                            // advance offset and CRC once the rest of the compressed data fits in this packet
                            if (compressedBytesWritten + toSendLength == compressedBytes.size) {
                                uncompressedOffset += uncompressedSize
                                for (i in 0 until uncompressedSize) {
                                    newCrc = FitCrc.update(newCrc, buffer[i])
                                }
                            }

                            // only send full length packets, except for the last packet of the file
                            if (toSendLength == maxChunkSize || uncompressedOffset >= fileData.getSize()) {
                                logger.debug("Sending compressed $compressedBytesWritten-${compressedBytesWritten + toSendLength}")

                                // The header carries the advanced offset and CRC only on the
                                // packet holding the block's last compressed bytes.
                                val sent = sendCompressedData(uncompressedOffset, newCrc, newRestart, compressedBytes, compressedBytesWritten)

                                // only send restart on the first packet of the file
                                newRestart = false
                                compressedBytesWritten += sent

                                // report bytes sent to caller
                                try {
                                    // Progress is estimated in proportion to the compressed bytes
                                    // sent. Example: a 32768-byte block, with 1000 of 4000
                                    // compressed bytes sent, adds 8192 to the starting offset.
                                    progressByteCount += (uncompressedSize.toLong() * compressedBytesWritten / compressedBytes.size).toInt()
                                    // Capped because uncompressedOffset may already have advanced
                                    // past the block before this sum is made.
                                    progressByteCount = min(progressByteCount, fileData.getSize())
                                    progress?.invoke(progressByteCount, fileData.getSize())
                                } catch (e: Exception) {
                                    // ignore exceptions from the progress callback
                                }
                            } else break
                        }
                        // Held-back bytes are written back to the start of baos, so the next
                        // block's compressed output follows them in order.
                        baos.reset()
                        if (compressedBytesWritten < compressedBytes.size) {
                            baos.write(compressedBytes, compressedBytesWritten, compressedBytes.size-compressedBytesWritten)
                        }
                        transferOffset += compressedBytesWritten
                    }
                }
            }
        }
        catch (e : GZIPException) {
            logger.error("Failed to compress data", e)
            throw FileException(FileException.Reason.COMPRESSION_ERROR, e)
        }

        // Only the CRC carries useful data, and the first and third values are always null and
        // false.
        return Triple(null, newCrc, false)
    }

    override fun readChunkLength(dataOffset: Int): Int {
        // Returns a CRC seed built from the next dataOffset bytes read from fileData, not a
        // length.
        var crcSeed = 0

        val bufferLength = maxChunkSize
        val buffer = ByteArray(bufferLength)

        var dataPos = 0
        while (dataPos < dataOffset) {
            val readLength = Math.min(bufferLength, dataOffset-dataPos)
            fileData.readFully(buffer, 0, readLength)

            for (i in 0 until readLength) {
                crcSeed = FitCrc.update(crcSeed, buffer[i])
            }

            dataPos += readLength
        }

        return crcSeed
    }

    internal suspend fun sendCompressedData(offset: Int, crcSeed: Int, restart: Boolean, compressedBytes: ByteArray,
                                                   compressedOffset: Int = 0, isRetry: Boolean = false) : Int {
        // Packet length is capped at maxChunkSize, and a compressedOffset at or past the end gives
        // zero or less and is rejected.
        val chunkLength = min(compressedBytes.size-compressedOffset, maxChunkSize)

        if (chunkLength<=0)
            throw IllegalArgumentException("Invalid compressedOffset supplied")

        // Layout: byte 0 is the counter, byte 1 holds the flags (bit 0 for restart, bit 1 for the
        // last piece of compressedBytes), bytes 2 to 5 hold offset, bytes 6 and 7 hold the CRC,
        // and the data follows.
        val payload = ByteArray(chunkLength+8)
        payload[0] = packetCounter.toByte()
        payload[1] = if (restart) 1 else 0
        if (compressedOffset+chunkLength>=compressedBytes.size) {
            payload[1] = (payload[1].toInt() or 0x02).toByte()
        }
        payload.writeUInt32(2, offset)
        payload.writeUInt16(6, crcSeed)
        System.arraycopy(compressedBytes, compressedOffset, payload, 8, chunkLength)

        // A null reply becomes an empty array, so it fails the length check below.
        val response = messenger.sendMessage(5054, payload) ?: ByteArray(0)
        if (response.size<2)
            throw FileException(FileException.Reason.MALFORMED_GFDI_MESSAGE, "File data response is too short: ${response.size}")

        val receivedPacketCounter = response.readUInt8(0)
        val status = response[1].toInt()

        when (status) {
            // Status 0 with a matching counter falls through to the increment. A mismatch is
            // resent once, and a second mismatch aborts the transfer.
            0 -> if (receivedPacketCounter!=packetCounter) {
                if (isRetry) {
                    logger.error("Packet counter still wrong after retry. Transfer cannot continue")
                    throw FileException(FileException.Reason.UNEXPECTED_PACKET_COUNTER)
                }
                else {
                    logger.warn("Unexpected packet counter received ${receivedPacketCounter} expected ${packetCounter}. Retrying message.")
                    return sendCompressedData(offset, crcSeed, restart, compressedBytes, compressedOffset, true)
                }
            }
            1 -> {
                logger.error("ABORT_TRANSFER response received")
                throw FileException(FileException.Reason.CANCELLED_BY_DEVICE)
            }
            2 -> {
                logger.error("INCORRECT_CRC response received")
                throw FileException(FileException.Reason.CRC_MISMATCH)
            }
            3 -> {
                logger.error("DECOMPRESS_FAILURE response received")
                throw FileException(FileException.Reason.COMPRESSION_ERROR)
            }
            4 -> {
                // byte 0 in response is packet counter
                // byte 1 in response is status
                // byte 2 in response is the expected next packet counter
                if (response.size<3)
                    throw FileException(FileException.Reason.MALFORMED_GFDI_MESSAGE, "File data response is too short: ${response.size}")

                val expectedPacketCounter = response.readUInt8(2)
                // The expected next counter must equal the received counter plus 1 modulo 256. For
                // example, a received counter of 255 requires 0.
                if (expectedPacketCounter != ((receivedPacketCounter+1) and 0xFF) || receivedPacketCounter!=packetCounter)
                    throw FileException(FileException.Reason.UNEXPECTED_PACKET_COUNTER)
            }
            else -> throw FileException(FileException.Reason.MALFORMED_GFDI_MESSAGE, "Invalid file data status $status")
        }
        packetCounter++
        if (packetCounter>255)
            packetCounter = 0

        // Callers add this length to their compressed position to find where the next packet
        // starts.
        return chunkLength
    }

}
