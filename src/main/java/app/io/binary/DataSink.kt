/*
 * Declares a byte writer that takes whole arrays, reports a size and closes.
 */
package app.io.binary

import java.io.IOException

interface DataSink {
    @Throws(IOException::class)
    fun write(value: ByteArray)

    val size: Long

    @Throws(IOException::class)
    fun close()
}
