package com.garmin.device.filetransfer.core.data

import app.io.binary.ByteArrayDataSource
import app.io.binary.DataSource2

interface FileDataSource : DataSource2 {
    companion object {
        /**
         * Each closeStream wraps the same data array in a fresh ByteArrayDataSource.
         */
        fun create(data: ByteArray): FileDataSource =
            DefaultFileDataSource(
                initDataSource = {
                    ByteArrayDataSource(
                        data
                    )
                }
            )
    }

    /**
     * Prepares the underlying data before it is read. Does nothing by default.
     */
    suspend fun load() = Unit

    /**
     * Causes the underlying data stream (if there is one) to be closed.
     */
    fun closeStream()
}
