package io.file

import com.garmin.gfdi.file.FileException
import java.io.IOException

/**
 * Moves data one chunk at a time, starting from an offset with a CRC seed and a restart flag. It
 * reports processed and total counts through an optional callback.
 */
interface ResumableTransfer {
    // Do we want this to return a flag
    @Throws(FileException::class, IOException::class)
    suspend fun transferChunk(offset: Int, crcSeed: Int, restart: Boolean, progress: ((processed: Int, total: Int) -> Unit)?): Triple<Int?, Int, Boolean>
    @Throws(IOException::class)
    fun readChunkLength(dataOffset: Int): Int
    @get:Throws(IOException::class)
    val transferOffset: Int
}
