/*
 * Sends a file to a device one chunk at a time over a message transport and can resume from any
 * offset. Each transferChunk call reads the next bytes from the source's current position. It adds
 * a flag, CRC and offset header, sends the result as message 5004 and acts on the device's status
 * reply. The caller feeds the returned offset and CRC back in as the next offset and crcSeed. A
 * null offset means the whole file has been sent.
 */
package com.garmin.gfdi.file.write

import app.io.binary.readUInt32
import app.io.binary.writeUInt16
import app.io.binary.writeUInt32
import com.garmin.gfdi.file.FileException
import fit.profile.FitCrc
import gfdi.messaging.LogFormatter
import gfdi.messaging.MessageTransport
import io.file.RandomAccessSource
import io.file.ResumableTransfer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class StandardFileSender(
  val messenger: MessageTransport,
  val fileData: RandomAccessSource
) : ResumableTransfer {

  companion object {
    @Deprecated("")
    private val logger: Logger =
      LoggerFactory.getLogger(LogFormatter.formatTag("StandardFileSender", this, null))
  }

  /**
   * Leaves room for the 7-byte header, so a value of 256 gives 249-byte chunks.
   */
  private val maxChunkSize =
    messenger.getProtocolVersion() - 7

  /**
   * Set by the first transferChunk call and never reset afterwards.
   */
  private var dataOffset: Int? = null

  override suspend fun transferChunk(
    offset: Int,
    crcSeed: Int,
    restart: Boolean,
    progress: ((offset: Int, crc: Int) -> Unit)?
  ): Triple<Int?, Int, Boolean> {
    if (dataOffset == null) {
      dataOffset = offset
    }
    // This is the remaining byte count capped at one chunk: size 1000, offset 950 and chunk 249
    // give 50.
    val transferLen = fileData.getSize().minus(offset).coerceAtMost(maxChunkSize)

    // Layout: flags (1 byte), CRC (2 bytes), data offset (4 bytes), then the file data.
    val message = ByteArray(transferLen + 7)
    message[0] = if (restart) 0x01.toByte() else 0x00.toByte()
    message.writeUInt32(3, offset)
    // Reads from the source's current position, so the caller must keep that position at offset; a
    // short read aborts the transfer.
    val readLen = fileData.readFully(message, 7, transferLen)
    if (readLen < transferLen) {
      throw FileException(FileException.Reason.INTERNAL_ERROR, "Incorrect file size supplied")
    }
    // Seeding with the previous chunk's CRC carries one running value across the whole file.
    var crc32 = crcSeed
    // The CRC covers only the file data, from byte 7 to the end of the chunk.
    for (i in 7 until message.size) {
      val byte = message[i]
      crc32 = FitCrc.update(crc32, byte)
    }
    message.writeUInt16(1, crc32)

    val payload = try {
      // A null reply becomes empty so that the status check below reports it as too short.
      messenger.sendMessage(5004, message) ?: ByteArray(0)
    } catch (e: Exception) {
      throw FileException(e)
    }

    // Response: status (1 byte), then the next data offset (4 bytes).
    when (val status = payload.firstOrNull()?.toInt()) {
      null -> throw FileException(
        FileException.Reason.MALFORMED_GFDI_MESSAGE,
        "File data response is too short: ${payload.size}"
      )
      0 -> {
        if (payload.size < 5) {
          throw FileException(
            FileException.Reason.MALFORMED_GFDI_MESSAGE,
            "File data response is too short: ${payload.size}"
          )
        }
        val nextDataOffset = payload.readUInt32(1).toInt()
        // Reaching the file size returns a null offset and ends the transfer; any other offset
        // must be exactly one full chunk ahead.
        return if (nextDataOffset == fileData.getSize()) {
          Triple(null, crc32, false)
        } else {
          if (nextDataOffset != offset + maxChunkSize) {
            logger.warn("Send file expected dataOffset: ${(offset + maxChunkSize)}, nextDataOffset: $nextDataOffset")
            throw FileException(
              FileException.Reason.OFFSET_MISMATCH,
              "Device reported unexpected data offset"
            )
          }
          Triple(nextDataOffset, crc32, false)
        }
      }
      3 -> {
        throw FileException(FileException.Reason.CRC_MISMATCH)
      }
      4 -> {
        throw FileException(FileException.Reason.OFFSET_MISMATCH)
      }
      2 -> {
        throw FileException(FileException.Reason.CANCELLED_BY_DEVICE)
      }
      1 -> {
        // Rewind and send the same chunk again.
        fileData.seekTo(offset)
        return Triple(offset, crcSeed, restart)
      }
      else -> throw FileException(
        FileException.Reason.MALFORMED_GFDI_MESSAGE,
        "Invalid file data status $status"
      )
    }
  }

  /**
   * Counts the bytes from the first offset sent to the end of the file, or gives 0 before any
   * chunk has been sent.
   */
  override val transferOffset: Int get() = dataOffset?.let { fileData.getSize() - it } ?: 0

  /**
   * Reads dataOffset bytes from the current position in chunk-sized pieces and returns their CRC
   * folded from a zero seed.
   */
  override fun readChunkLength(dataOffset: Int): Int {
    var len = 0
    val data = ByteArray(maxChunkSize)
    var totalRead = 0
    while (totalRead < dataOffset) {
      val chunkLen = (dataOffset - totalRead).coerceAtMost(data.size)
      fileData.readFully(data, 0, chunkLen)
      totalRead += chunkLen
      for (i in 0 until chunkLen) {
        len = FitCrc.update(len, data[i])
      }
    }
    return len
  }
}
