package cobs

import com.garmin.io.cobs.CobsDecodeException
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.EOFException
import java.io.IOException
import java.io.InputStream

/**
 * Reads the frames that [CobsWriter] writes: skips 0x00 delimiters, collects the bytes up to the
 * next 0x00 and decodes them.
 */
class CobsReader(private val input: InputStream) : Closeable {

    /**
     * Blocks until a whole frame has arrived. Throws IOException when the stream ends, and
     * CobsDecodeException when the frame isn't valid COBS.
     */
    @Throws(IOException::class, CobsDecodeException::class)
    fun readDecodedFrame(): ByteArray {
        var b = input.read()
        while (b == 0) {
            b = input.read()
        }
        val encoded = ByteArrayOutputStream()
        while (b != 0) {
            if (b < 0) {
                throw EOFException("Stream ended")
            }
            encoded.write(b)
            b = input.read()
        }
        return decode(encoded.toByteArray())
    }

    @Throws(IOException::class)
    override fun close() {
        input.close()
    }

    companion object {
        /** Decodes one COBS frame without its delimiters. */
        @Throws(CobsDecodeException::class)
        fun decode(encoded: ByteArray): ByteArray {
            val out = ByteArrayOutputStream(encoded.size)
            var pos = 0
            while (pos < encoded.size) {
                val code = encoded[pos].toInt() and 0xFF
                if (code == 0 || pos + code > encoded.size) {
                    throw CobsDecodeException("Invalid COBS code $code at $pos of ${encoded.size}")
                }
                out.write(encoded, pos + 1, code - 1)
                pos += code
                // A full block (0xFF) and the last block carry no zero after them.
                if (code < 0xFF && pos < encoded.size) {
                    out.write(0)
                }
            }
            return out.toByteArray()
        }
    }
}
