package app.transfer

import app.io.binary.DataSink
import app.io.binary.DataSource2
import com.garmin.device.filetransfer.core.data.CachedFileDataSink
import com.garmin.device.filetransfer.core.data.FileMetadata
import gfdi.messaging.DeviceInfo
import java.io.IOException

/**
 * A [DataSink] for file data that exposes [sink] and can be closed and reset.
 */
interface FileDataSink : DataSink {
    val dataSource: DataSource2
    @Throws(IOException::class)
    fun closeStream()
    @Throws(IOException::class)
    fun reset()
    companion object Factory {
        // Every sink made by this factory is a CachedFileDataSink built from the device and
        // metadata.
        fun create(device: DeviceInfo, metadata: FileMetadata): FileDataSink {
            return CachedFileDataSink(device, metadata)
        }
    }
}
