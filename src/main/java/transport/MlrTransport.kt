package transport

import com.garmin.device.filetransfer.mlr.MLRTransportPipe
import com.garmin.proto.generated.GDIFileAccess
import app.io.binary.DataSink
import dataio.DataSource
import filetransfer.FileTransport
import multilink.MultiLinkCommunicator

class MlrTransport(
    val mlCommunicator: MultiLinkCommunicator,
) : FileTransport {
    override suspend fun uploadData(
        transferHandler: Int,
        dataSource: DataSource,
        progress: (Long, Long) -> Unit
    ) {
        // Upload takes its expected size from the data source itself. The Int handler is widened
        // to the Long transfer uid.
        val args = TransportArgs(transferHandler.toLong(), dataSource.getSize())
        MLRTransportPipe.upload(mlCommunicator, args, dataSource, progress)
    }

    override suspend fun downloadData(
        transferHandler: Int,
        expectedSize: Long,
        dataSink: DataSink,
        progress: (Long, Long) -> Unit,
    ) {
        // Download passes the caller's expected size through unchanged.
        val args = TransportArgs(transferHandler.toLong(), expectedSize)
        MLRTransportPipe.download(mlCommunicator, args, dataSink, progress)
    }

    override fun getMaxChunkSize(): Int =
        GDIFileAccess.TransportProtocol.MULTILINK_TRANSPORT_PIPE.ordinal
}
