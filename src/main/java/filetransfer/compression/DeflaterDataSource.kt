/*
 * Compresses a source stream in chunks and serves the compressed bytes through the same
 * data-source interface it reads from. Each read first hands out leftover compressed bytes. When
 * those run short, it deflates up to one input buffer of source bytes with a sync flush and drains
 * the new output. The position counts uncompressed source bytes. It moves forward by a chunk only
 * after all of that chunk's compressed output has been handed out. The deflater is finished once
 * the last source chunk has been written, so the stream ends properly.
 */
package filetransfer.compression

import app.io.binary.DataSource2
import java.io.ByteArrayOutputStream
import kotlin.math.min
import com.jcraft.jzlib.Deflater
import com.jcraft.jzlib.DeflaterOutputStream
import org.slf4j.LoggerFactory

/**
 * A wrapper around [DataSource2] that streams input bytes through a deflater and serves
 * the compressed output as a [DataSource2].
 */
class DeflaterDataSource(
    private val source: DataSource2,
    windowBits: Int,
    bufferSize: Int = 32 * 1024
): DataSource2 {
    private val logger = LoggerFactory.getLogger("FT#DeflaterDataSource")

    /**
     * Uncompressed offset into the source, not an offset into the compressed output.
     */
    private var position = 0L
    override val size: Long = source.size

    private val inputBuffer = ByteArray(bufferSize)
    private val compressedBuffer = ByteArrayOutputStream()
    // -1: default compression level
    private val deflater = DeflaterOutputStream(compressedBuffer,
        Deflater(-1, windowBits)
    )

    init {
        deflater.setSyncFlush(true)
    }

    private var totalCompressed = 0L

    /**
     * Source bytes in the chunk whose compressed output is still being handed out; added to
     * position once that output is drained.
     */
    private var lastReadCount = 0
    private var pendingBytes: ByteArray? = null
    private var pendingOffset = 0

    /**
     * Copies at most length bytes from the pending snapshot and keeps any unread remainder for the
     * next call. Example: 300 compressed bytes and length 100 leave pendingOffset at 100 and 200
     * bytes rewritten into compressedBuffer.
     */
    private fun drainCompressed(dst: ByteArray, offset: Int, length: Int): Int {
        if (pendingBytes == null && compressedBuffer.size() == 0) {
            //nothing to drain
            return 0
        }
        // A null pendingBytes compares as MIN_VALUE, so both the "no snapshot" case and the
        // "snapshot used up" case take a fresh copy of compressedBuffer here.
        if ((pendingBytes?.size ?: Integer.MIN_VALUE) <= pendingOffset) {
            pendingBytes = compressedBuffer.toByteArray()
            pendingOffset = 0
        }
        val readCount = min(pendingBytes!!.size - pendingOffset, length)

        System.arraycopy(pendingBytes!!, pendingOffset, dst, offset, readCount)
        totalCompressed += readCount
        pendingOffset += readCount

        compressedBuffer.reset()

        // Position advances by lastReadCount only here, so a chunk counts as consumed only when
        // all of its compressed output has been handed out.
        if (pendingOffset >= pendingBytes!!.size) {
            pendingBytes = null
            position += lastReadCount
            lastReadCount = 0
        } else {
            pendingBytes?.let {
                compressedBuffer.write(it, pendingOffset, it.size - pendingOffset)
            }
        }

        return readCount
    }

    override fun close() {
        source.close()
        closeStreams()
    }

    fun closeStreams() {
        deflater.close()
        compressedBuffer.close()
    }

    override fun read(length: Int): ByteArray {
        if (position >= size) return byteArrayOf()

        // The request is capped by the uncompressed bytes not yet consumed. It may return fewer
        // bytes, and the array is then trimmed to the real count.
        val requestLen = min(length, (size - position).toInt())
        var readBuffer = ByteArray(requestLen)
        val readCount = readInto(readBuffer, 0, requestLen)
        if (readCount < requestLen) {
            readBuffer = readBuffer.copyOf(readCount)
        }
        return readBuffer
    }

    override fun read(): Byte? {
        return read(1).firstOrNull()
    }

    override val hasDataAvailable: Boolean
        get() = source.hasDataAvailable || (pendingBytes?.size ?: Integer.MIN_VALUE) > pendingOffset

    override fun readInto(dst: ByteArray, offset: Int, length: Int): Int {
        if (position >= size) {
            return 0
        }

        var totalReadCount = drainCompressed(dst, offset, length)

        // A new chunk is deflated only when the pending output could not fill the request, which
        // also means the snapshot has been used up.
        if (totalReadCount < length && position < size) {
            lastReadCount = source.readInto(inputBuffer, 0, inputBuffer.size)
            logger.debug("Compressing bytes $position-${position + lastReadCount} out of ${source.size}")
            deflater.write(inputBuffer, 0, lastReadCount)
            // The sync flush pushes all compressed output for this chunk into compressedBuffer, so
            // it can be drained now.
            deflater.flush()

            // Example: size 40960 with a 32768-byte buffer; the second chunk reads 8192 bytes,
            // which reaches size and finishes the deflater.
            if (position + lastReadCount == size) {
                logger.debug("End of uncompressed file. Finishing deflater")
                deflater.finish()
            }

            totalReadCount += drainCompressed(dst, offset + totalReadCount, length - totalReadCount)
        }

        return totalReadCount
    }

    /**
     * Counts compressed bytes handed out so far; setPosition does not reset it.
     */
    fun getTotalCompressed(): Long {
        return totalCompressed
    }

    /**
     * Clears pending and buffered compressed output, then moves both this position and the source
     * to the new uncompressed offset.
     */
    override fun setPosition(position: Long) {
        this.position = position

        //reset all streams
        lastReadCount = 0
        pendingBytes = null
        pendingOffset = 0
        compressedBuffer.reset()

        //rewind source
        source.setPosition(position)
    }

}
