/*
 * Declares a seekable byte reader with single and bulk reads, a total size, closing and a
 * remaining-data check.
 */
package app.io.binary

import java.io.IOException

interface DataSource2 {
    @Throws(IOException::class)
    fun read(): Byte?

    fun readInto(destination: ByteArray, destinationOffset: Int, length: Int): Int

    val size: Long // In bytes

    @Throws(IOException::class)
    fun setPosition(offset: Long)

    fun read(length: Int): ByteArray

    @Throws(IOException::class)
    fun close()

    val hasDataAvailable: Boolean
}
