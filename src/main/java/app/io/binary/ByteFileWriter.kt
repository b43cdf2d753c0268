package app.io.binary

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Writes byte arrays to files. */
object ByteFileWriter {
    /**
     * Writes the bytes to the file, after what it holds when append is set, else in place of it.
     * Returns false when the file can't be written.
     */
    @JvmStatic
    fun writeBytesToFile(bytes: ByteArray, file: File, append: Boolean): Boolean =
        try {
            FileOutputStream(file, append).use { it.write(bytes) }
            true
        } catch (e: IOException) {
            false
        }
}
