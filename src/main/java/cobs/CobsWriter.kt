package cobs

import java.io.Closeable
import java.io.IOException
import java.io.OutputStream

/**
 * Writes each block of bytes as one frame: a 0x00 delimiter, the bytes in COBS encoding (which
 * holds no 0x00), and a closing 0x00 delimiter.
 */
class CobsWriter(private val output: OutputStream) : Closeable {

    @Throws(IOException::class)
    fun write(bytes: ByteArray, offset: Int, length: Int) {
        output.write(encode(bytes, offset, length))
        output.flush()
    }

    @Throws(IOException::class)
    override fun close() {
        output.close()
    }

    companion object {
        /** The framed COBS encoding of bytes[offset until offset + length]. */
        fun encode(bytes: ByteArray, offset: Int, length: Int): ByteArray {
            // Worst case: one code byte for every 254 data bytes, plus both delimiters.
            val out = ByteArray(length + length / 254 + 3)
            var pos = 0
            out[pos++] = 0
            var codePos = pos++
            var code = 1
            for (i in offset until offset + length) {
                val b = bytes[i]
                if (b.toInt() == 0) {
                    out[codePos] = code.toByte()
                    codePos = pos++
                    code = 1
                } else {
                    out[pos++] = b
                    code++
                    if (code == 0xFF) {
                        out[codePos] = code.toByte()
                        codePos = pos++
                        code = 1
                    }
                }
            }
            out[codePos] = code.toByte()
            out[pos++] = 0
            return out.copyOf(pos)
        }
    }
}
