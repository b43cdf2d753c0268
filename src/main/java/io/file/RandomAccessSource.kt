package io.file

import java.io.IOException

/**
 * Positionable read-only byte source using Int sizes and offsets, where seeks, reads and size
 * queries may throw IOException.
 */
interface RandomAccessSource {
    @Throws(IOException::class)
    fun seekTo(position: Int)
    fun close()
    @Throws(IOException::class)
    fun getSize(): Int
    @Throws(IOException::class)
    fun readFully(destination: ByteArray, offset: Int, length: Int): Int
}
