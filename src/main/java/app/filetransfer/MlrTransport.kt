package app.filetransfer

import app.io.binary.DataSink
import app.io.binary.DataSource
import com.garmin.device.filetransfer.mlr.MLRTransportException

/**
 * Moves raw bytes for a transfer that is already set up. The progress callback reports bytes done
 * against a total that may be null.
 */
interface MlrTransport {
    /**
     * Read all data from [dataSource] and transmit to device
     */
    @Throws(MLRTransportException::class)
    suspend fun uploadData(transferHandler: Int, dataSource: DataSource, progress: (complete: Long, total: Long?) -> (Unit))

    /**
     * The maximum packet size for a single transfer message.
     */
    val maxChunkSize: Int

    /**
     * Download [expectedSize] bytes and write to [dataSink]
     */
    suspend fun downloadData(transferHandler: Int, expectedSize: Long, dataSink: DataSink, progress: (complete: Long, total: Long?) -> (Unit))
}
