/*
 * Appends byte arrays to a local file. The file is opened read-write lazily on first use, and size
 * reports the file's current length.
 */
package com.garmin.util.io

import app.io.binary.DataSink

import java.io.File
import java.io.RandomAccessFile

/**
 * Implements a [DataSink] to a local file using [RandomAccessFile].
 */
class LocalFileDataSink(
    file: File
) : DataSink {

    private val output: RandomAccessFile by lazy {
        RandomAccessFile(file, "rw").apply {
            // Starting at the end keeps what the file already holds.
            seek(length())
        }
    }

    override fun write(data: ByteArray) {
        output.write(data)
    }

    override fun close() {
        output.close()
    }

    override val size: Long
        get() = output.length()
}
