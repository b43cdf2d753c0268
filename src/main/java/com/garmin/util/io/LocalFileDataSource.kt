/*
 * Reads bytes from a local file through a read-only RandomAccessFile that is opened lazily on
 * first access, with all reads moving one shared file pointer. Reads are clamped to the bytes
 * left, so near the end they return fewer bytes than asked. Positions are clamped to between zero
 * and the file length.
 */
package com.garmin.util.io

import app.io.binary.DataSource

import java.io.File
import java.io.RandomAccessFile
import kotlin.math.min

/**
 * Implements a [DataSource] to a local file using [RandomAccessFile].
 */
class LocalFileDataSource(
    file: File
) : DataSource {

    private val input: RandomAccessFile by lazy {
        RandomAccessFile(file, "r")
    }

    override fun read(): Byte? {
        if (!hasDataAvailable) {
            return null
        }

        // RandomAccessFile.read() returns -1 at end of file, and the check above keeps that value
        // from being turned into a byte.
        return input.read().toByte()
    }

    override fun read(length: Int): ByteArray {
        val bytesLeft: Long = input.length() - input.filePointer
        // With 10 bytes left and 64 requested, a 10-byte array is filled and returned.
        val request: Int = min(length, bytesLeft.toInt())
        val output = ByteArray(request)

        readInto(output, 0, request)

        return output
    }

    override fun readInto(destination: ByteArray, destinationOffset: Int, length: Int): Int {
        val bytesLeft: Long = input.length() - input.filePointer
        val request: Int = min(bytesLeft.toInt(), length)

        input.readFully(destination, destinationOffset, request)

        return request
    }

    override val size: Long
        get() = input.length()

    override fun setPosition(offset: Long) {
        if (offset < 0) {
            input.seek(0)
        } else if (offset < size) {
            input.seek(offset)
        } else {
            // Setting the position past the end of file leaves the read cursor at the end of the file
            input.seek(size)
        }
    }

    override fun close() {
        input.close()
    }

    override val hasDataAvailable: Boolean
        get() = input.filePointer < input.length()
}
