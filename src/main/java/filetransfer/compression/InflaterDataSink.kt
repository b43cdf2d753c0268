/*
 * Decompresses incoming buffers and writes the inflated bytes into a wrapped sink. Each write
 * feeds the compressed bytes to an inflater stream and then flushes it. The inflater stream emits
 * through an inner stream that forwards every block to the sink, so the sink's size tracks
 * uncompressed progress. Decompression failures become file-transfer exceptions, and the inflater
 * is released separately from closing the sink.
 */
package filetransfer.compression

import app.io.binary.DataSink
import com.garmin.device.filetransfer.FileTransferException
import com.garmin.device.filetransfer.TransferStatusException
import java.io.OutputStream
import java.util.zip.Inflater
import java.util.zip.InflaterOutputStream
import java.util.zip.ZipException
import kotlin.math.min
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A wrapper around [DataSink] that decompresses incoming byte buffers via
 * [InflaterOutputStream] before writing them to the underlying sink.
 */
class InflaterDataSink(
    private val dataSink: DataSink,
    bufferSize: Int = 32 * 1024
): DataSink {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("FT#InflaterDataSink")
    }

    override val size: Long
        get() = dataSink.size

    /**
     * Compressed bytes accepted so far; only added after the inflater stream takes the buffer
     * without throwing.
     */
    private var compressedTotal: Long = 0

    private val sinkStream = SinkOutputStream()
    private val inflater = Inflater()
    private val inflaterStream = InflaterOutputStream(sinkStream, inflater, bufferSize)

    /**
     * Finishes the stream so remaining output reaches the sink, then ends the inflater to free its
     * resources. Failures in either step are ignored, so both always run.
     */
    internal fun releaseInflater() {
        try {
            inflaterStream.finish()
        } catch (e: Exception) {}
        try {
            inflater.end()
        } catch (e: Exception) {}
    }

    override fun write(data: ByteArray) {
        // Records whether the write or the flush failed, for the log and exception message.
        var phase = ""
        try {
            inflaterStream.write(data)
            compressedTotal += data.size
            phase = " (flush)"
            inflaterStream.flush()
        } catch (e: Exception) {
            logger.error("Failed to decompress$phase ${describeCounts(data.size)}: ${e.message}")
            // Malformed-data errors become a status exception, while any other failure becomes a
            // general transfer exception.
            if (e is ZipException) {
                throw TransferStatusException.create("Failed to decompress$phase: ${e.message}", e)
            }
            throw FileTransferException("Failed to decompress$phase: ${e.message}", e)
        }
    }

    fun getCompressedTotal(): Long {
        return compressedTotal
    }

    /**
     * Closes only the wrapped sink; the inflater is released through releaseInflater.
     */
    override fun close() {
        dataSink.close()
    }

    private fun describeCounts(incomingByteCount: Int): String {
        return "uncompTotal:${dataSink.size}, compTotal:${compressedTotal}, incoming:${incomingByteCount}"
    }

    internal fun getDataSink(): DataSink = dataSink

    /**
     * Internal [OutputStream] that forwards decompressed [InflaterOutputStream] bytes to the
     * wrapped [DataSink].
     */
    private inner class SinkOutputStream : OutputStream() {
        override fun write(b: ByteArray?) {
            if(b != null) {
                getDataSink().write(b)
            }
        }
        override fun write(b: Int) = dataSink.write(byteArrayOf(b.toByte()))

        /**
         * Whole arrays are passed through without a copy. Otherwise a slice is taken, clipped to
         * the array end: off 4 with len 10 on an 8-byte array writes bytes 4 to 7. An off past the
         * array writes nothing.
         */
        override fun write(b: ByteArray?, off: Int, len: Int) {
            if(b != null) {
                if (off == 0 && len == b.size) {
                    getDataSink().write(b)
                } else {
                    if (off < b.size) {
                        val slice = b.copyOfRange(off, min(len + off, b.size))
                        getDataSink().write(slice)
                    }
                }
            }
        }
    }
}
