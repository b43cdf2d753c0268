/*
 * Strips carriage-return bytes from bulk reads by shifting the remaining bytes left inside the
 * caller's buffer.
 */
package gpx2

import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream

class CarriageReturnFilterInputStream(input: InputStream) : FilterInputStream(input) {

    @Throws(IOException::class)
    override fun read(bs: ByteArray, off: Int, len: Int): Int {
        val read = super.read(bs, off, len)
        // Index of the last valid byte; at end of stream (-1) it falls below off, so the loop and
        // zeroing are skipped and -1 is returned.
        var lastIndex = off + read - 1

        var i = off
        while (i <= lastIndex) {
            if (bs[i] == '\r'.toByte()) {
                // Drops the CR by moving later bytes left one slot; i stays put so the moved-in
                // byte is checked too, e.g. a\r\nb (4 bytes) becomes a\nb and 3 is returned.
                shiftBytes(bs, i, --lastIndex, 1)
                continue
            }

            i += 1
        }

        // Zeroes the tail slots left over after the shifts.
        for (index in (lastIndex + 1)..(off + read - 1)) {
            bs[index] = 0
        }
        return read - ((off + read - 1) - lastIndex)
    }

    fun shiftBytes(array: ByteArray, startIndex: Int, endIndex: Int, byteCount: Int) {
        for (i in startIndex..endIndex) {
            array[i] = array[byteCount + i]
        }
    }
}
