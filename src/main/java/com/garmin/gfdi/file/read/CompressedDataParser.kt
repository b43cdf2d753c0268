/*
 * Inflates zlib-compressed file data that arrives in sequenced packets, writes it to the output,
 * and builds a byte response for each packet. Each payload has an 8-byte header: sequence number,
 * flags, check position (unsigned 32-bit) and expected CRC (unsigned 16-bit). Compressed data
 * follows the header. The inflater feeds a CRC-tracking stream, which throws when its decompressed
 * byte count reaches the check position and the running CRC differs from the expected CRC. Flag
 * 0x02 ends the current zlib stream and starts a new inflater, while the CRC stream keeps its
 * counts.
 */
package com.garmin.gfdi.file.read

import app.io.binary.readUInt16
import app.io.binary.readUInt32
import app.io.binary.readUInt8
import fit.profile.FitCrc
import com.garmin.gfdi.file.FileException
import gfdi.messaging.LogFormatter
import file.transfer.FileDataParser
import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.zip.InflaterOutputStream
import java.util.zip.ZipException
import org.slf4j.LoggerFactory

/**
 * Processes zlib compressed data Compressed File Upload messages from a device.
 */
internal class CompressedDataParser(output: OutputStream, private val finalSize: Int) : FileDataParser {

    /**
     * Represents a CRC mismatch when unzipping compressed data.
     */
    private class CRCMismatchException : IOException()

    /**
     * An output stream which can compute the CRC of the written data.
     */
    private class CrcOutputStream(output: OutputStream) : FilterOutputStream(output) {
        /**
         * Accumulates over every decompressed byte since construction. Starting a new inflater
         * does not reset it, so each expected CRC covers all data written so far.
         */
        private var runningCrc = 0

        /**
         * Gets the number of bytes written to this stream.
         */
        var byteCount = 0
            private set

        /**
         * The position to check the CRC of the data.
         */
        var checkPosition = 0

        /**
         * The CRC to check against.
         */
        var expectedCrc = 0

        override fun write(b: ByteArray?) = write(b, 0, b?.size ?: 0)

        override fun write(b: Int) {
            out.write(b)
            runningCrc = FitCrc.update(runningCrc, b.toByte())
            byteCount++

            if (checkPosition == byteCount && runningCrc != expectedCrc) {
                throw CRCMismatchException()
            }
        }

        /**
         * Writes the unzipped data to the output while checking the CRC and progress.
         */
        override fun write(bs: ByteArray?, off: Int, len: Int) {
            out.write(bs, off, len)

            if (bs != null) {
                // The check runs on each byte, so a check position that falls inside a chunk is
                // compared exactly when byteCount equals it.
                for (i in off until off + len) {
                    runningCrc = FitCrc.update(runningCrc, bs[i])
                    byteCount++

                    if (checkPosition == byteCount && runningCrc != expectedCrc) {
                        throw CRCMismatchException()
                    }
                }
            }
        }
    }

    private val logger =
        LoggerFactory.getLogger(LogFormatter.formatTag("CompressedDataProcessor", this, null))

    private val crcStream = CrcOutputStream(output)
    private var inflater = InflaterOutputStream(crcStream)
    /**
     * Counts the compressed payload bytes consumed and is exposed as offset, while progress counts
     * decompressed bytes.
     */
    private var processedBytes = 0
    private var sequenceNumber = 0
    private var notDone = true

    override val progress
        get() = crcStream.byteCount

    override val offset
        get() = processedBytes

    override val isComplete
        get() = !notDone

    /**
     * Parses a zlib compressed data payload.
     */
    override fun parse(payload: ByteArray): Pair<FileException?, ByteArray> {
        // With no byte to read a sequence number from, the response echoes the expected sequence
        // number with status 1.
        if (payload.isEmpty()) {
            logger.error("Empty compressed data payload")
            return FileException(FileException.Reason.MALFORMED_GFDI_MESSAGE) to byteArrayOf(
                sequenceNumber.toByte(),
                1
            )
        }

        val receivedSequenceNumber = payload.readUInt8(0)

        if (payload.size < 8) {
            logger.error("Received malformed compressed data payload")

            return FileException(FileException.Reason.MALFORMED_GFDI_MESSAGE) to byteArrayOf(
                receivedSequenceNumber.toByte(),
                1
            )
        }

        // An out-of-order packet returns no exception. The response has status 4 and ends with the
        // sequence number expected next.
        if (receivedSequenceNumber != sequenceNumber) {
            return null to byteArrayOf(
                receivedSequenceNumber.toByte(),
                4,
                sequenceNumber.toByte()
            )
        } else {
            // increment sequence number
            sequenceNumber++

            if (sequenceNumber > 255) {
                // Sequence numbers are one byte, so after 255 the next expected value is 0.
                sequenceNumber = 0
            }
        }

        val flags = payload.readUInt8(1)
        val checkPosition = payload.readUInt32(2).toInt()
        val expectedCrc = payload.readUInt16(6)

        // at this point, we have a correct sequence number
        crcStream.checkPosition = checkPosition
        crcStream.expectedCrc = expectedCrc

        return try {
            inflater.write(payload, 8, payload.size - 8)
            // For example, a 20-byte payload adds 12 to the compressed offset.
            processedBytes = offset + (payload.size - 8)

            when {
                flags and 0x02 != 0 -> {
                    inflater.finish()

                    // A new inflater handles the next zlib stream, and crcStream is reused, so
                    // byteCount and the running CRC carry on.
                    inflater = InflaterOutputStream(crcStream)
                    // The transfer is complete once a finished segment's check position reaches
                    // finalSize. For example, with finalSize 5000, a segment ending at check
                    // position 5000 sets notDone to false.
                    notDone = crcStream.checkPosition < finalSize
                }
                else -> Unit
            }

            null to byteArrayOf(receivedSequenceNumber.toByte(), 0)
        } catch (e: CRCMismatchException) {
            logger.error("Compressed data payload has incorrect CRC")
            // The status byte is 2 for a CRC mismatch, 3 for an inflate failure and 1 for an
            // output write failure, and each returned FileException carries the matching reason.
            FileException(FileException.Reason.CRC_MISMATCH) to byteArrayOf(
                receivedSequenceNumber.toByte(),
                2
            )
        } catch (e: ZipException) {
            logger.error("Failed to inflate compressed payload", e)
            FileException(FileException.Reason.COMPRESSION_ERROR, e) to byteArrayOf(
                receivedSequenceNumber.toByte(),
                3
            )
        } catch (e: IOException) {
            logger.error("Failed to write data to output")
            FileException(FileException.Reason.INTERNAL_ERROR, e) to byteArrayOf(
                receivedSequenceNumber.toByte(),
                1
            )
        }
    }
}
