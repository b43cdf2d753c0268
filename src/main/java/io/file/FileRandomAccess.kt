/*
 * Reads a file in read-only mode through RandomAccessSource. Callers seek to a position and then
 * fill byte arrays from there, with positions and sizes held as Int.
 */
package io.file

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

class FileRandomAccess(file: File) : RandomAccessSource {
    val file = RandomAccessFile(file,"r")
    @Throws(IOException::class)
    override fun seekTo(position: Int) {
        // A position at or past the end is ignored, and the file pointer stays where it was.
        if (position < getSize()) {
            this.file.seek(position.toLong())
        }
    }

    @Throws(IOException::class)
    override fun readFully(destination: ByteArray, offset: Int, length: Int): Int {
        var writeOffset = 0
        val remaining = this.file.length() - this.file.filePointer
        // Clamps the request to the bytes left: with 10 bytes left and 64 asked, 10 are read. The
        // loop repeats short reads until that count is reached or the file ends.
        val wantedCount = minOf(remaining.toInt(), length)
        while (writeOffset < wantedCount) {
            val writeLength = this.file.read(destination, offset + writeOffset, wantedCount - writeOffset)
            if (writeLength == -1) {
                break
            }
            writeOffset += writeLength
        }
        return writeOffset
    }

    override fun close() {
        this.file.close()
    }

    @Throws(IOException::class)
    override fun getSize(): Int {
        return this.file.length().toInt()
    }
}
