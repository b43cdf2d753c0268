/*
 * Buffers transferred bytes in a local file chosen from the metadata and device info: writes go
 * through a LocalFileDataSink, while reads and size come straight from that file, and both close
 * and reset delete it.
 */
package com.garmin.device.filetransfer.core.data

import app.io.binary.DataSource2
import com.garmin.device.filetransfer.core.util.CoreTransferUtil
import com.garmin.util.io.LocalFileDataSink
import com.garmin.util.io.LocalFileDataSource
import gfdi.messaging.DeviceInfo
import java.io.File

internal class CachedFileDataSink constructor(
    deviceInfo: DeviceInfo,
    metadata: FileMetadata,
    private val file: File = CoreTransferUtil.getSinkFile(metadata, deviceInfo = deviceInfo)
) : DefaultFileDataSink(
    initDataSink = {
        LocalFileDataSink(file = file)
    }
) {

    // Each access builds a new LocalFileDataSource over the same file.
    override val dataSource: DataSource2
        get() = LocalFileDataSource(file = file)

    override val size: Long
        get() = file.length()

    @Synchronized
    override fun close() {
        super.close()
        // Runs after the stream is closed, so the cached bytes are removed with the sink.
        file.delete()
    }

    @Synchronized
    override fun reset() {
        closeStream()
        file.delete()
    }
}
