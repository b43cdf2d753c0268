/*
 * Runs a background thread that pulls COBS-decoded frames from the stream, decrypts them, checks
 * the length field and CRC, and splits the header into a type and tag. Each message then goes to a
 * ReaderListener as a response or a request. The shared running flag lets open start the thread
 * once and close stop it once. Per-frame failures are reported and reading continues.
 */
package app.rensalia.reader

import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.messages.MessageReadFailure
import com.garmin.gfdi.util.checksum
import com.garmin.io.cobs.CobsDecodeException
import quarilix.MessageDecryptor
import quarilix.PassThroughDecryptor
import gfdi.messaging.LogFormatter
import app.io.binary.readUInt16
import app.io.binary.readUInt8
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import cobs.CobsReader

open class MessageReader(
    input: InputStream,
) {
    private val logger: Logger =
        LoggerFactory.getLogger(LogFormatter.formatTag("MessageReader", this@MessageReader, null))
    private val cobsReader: CobsReader = CobsReader(input)
    private var listener: ReaderListener? = null
    private val running = AtomicBoolean()
    private var readerThread: Thread? = null
    /**
     * Read afresh for every frame, so a decryptor set mid-stream applies from the next frame;
     * until then frames pass through the default.
     */
    private val decryptor = AtomicReference<MessageDecryptor>(PassThroughDecryptor())

    fun setDecryptor(decryptor: MessageDecryptor) {
        this.decryptor.set(decryptor)
    }

    fun close() {
        if (running.compareAndSet(true, false)) {
            readerThread!!.interrupt()
            cobsReader.close()
            listener!!.onClosed()
        }
    }

    open fun open(delegate: ReaderListener) {
        if (!running.compareAndSet(false, true)) {
            logger.error("open() can only be called once.")
            return
        }
        listener = delegate
        readerThread = Thread({ runLoop() }, "MessageReader").also { it.start() }
    }

    private fun runLoop() {
        while (running.get()) readFrame()
    }

    /**
     * Uses listener without a null check, so it must only run after open has stored one.
     */
    fun readFrame() {
        val frame: ByteArray
        try {
            frame = cobsReader.readDecodedFrame()
        } catch (e: IOException) {
            close()
            return
        } catch (e: CobsDecodeException) {
            logger.error("Failed to decode message: COBS decode failure", e)
            listener!!.onReadFailure(MessageReadFailure.COBS_DECODE_ERROR)
            return
        }

        val decrypted = decryptor.get().decrypt(frame)
        if (decrypted == null) {
            logger.error("Failed to decode message: decryption error")
            listener!!.onReadFailure(MessageReadFailure.DECRYPTION_ERROR)
            return
        }

        // Six bytes is the smallest message: a two-byte length, a two-byte type and a two-byte
        // CRC.
        if (decrypted.size < 6) {
            logger.error("Failed to read message: not enough bytes")
            listener!!.onReadFailure(MessageReadFailure.INVALID_LENGTH)
            return
        }

        val length = decrypted.readUInt16(0)
        if (decrypted.size != length) {
            logger.error("Failed to read message: invalid length in header")
            listener!!.onReadFailure(MessageReadFailure.INVALID_LENGTH)
            return
        }

        // The CRC covers every byte before the last two; with length 10, bytes 0 to 7 are summed
        // and compared against bytes 8 and 9.
        val crcOffset = length - 2
        val actualCrc = decrypted.checksum(0, crcOffset)
        val expectedCrc = decrypted.readUInt16(crcOffset)
        if (expectedCrc != actualCrc) {
            logger.error("Failed to read message: CRC check failed")
            listener!!.onReadFailure(MessageReadFailure.CRC_ERROR)
            return
        }

        val type: Int
        val tag: MessageTag
        // The high bit of byte 3 marks the compact header: byte 2 is an offset from 5000 and the
        // low five bits of byte 3 are the tag, so bytes 0x14, 0x83 give type 5020 and tag 3.
        if (decrypted.readUInt8(3) and 0x80 == 0x80) {
            type = decrypted.readUInt8(2) + 5000
            tag = MessageTag(decrypted.readUInt8(3) and 0x1F)
        } else {
            type = decrypted.readUInt16(2)
            tag = MessageTag(null)
        }

        // Type 5000 is a response: four header bytes, a two-byte request id, one status byte, then
        // payload up to the CRC, so nine bytes is the minimum and leaves an empty payload.
        if (type == 5000) {
            if (decrypted.size < 9) {
                logger.error("Failed to decode response: not enough bytes")
                listener!!.onReadFailure(MessageReadFailure.INVALID_LENGTH)
                return
            }
            val requestId = decrypted.readUInt16(4)
            val status = ResponseStatus.fromRaw(decrypted[6].toInt())
            val payload = decrypted.copyOfRange(7, crcOffset)
            logger.debug("Received response for ${MessageTypes.describe(requestId)} - $status")
            listener!!.onResponse(tag, requestId, status, payload)
        } else {
            // A request's payload is every byte between the four header bytes and the CRC.
            val payload = decrypted.copyOfRange(4, crcOffset)
            logger.info("Received ${MessageTypes.describe(type)} request")
            listener!!.onRequest(tag, type, payload)
        }
    }
}
