/*
 * Adapts a MultiLinkCommunicator to ActivityComponents so file transfers run over the MLR
 * transport pipe. write and read each wrap the transfer handler and size in TransportArgs, then
 * delegate the upload or download to MLRTransportPipe, passing the progress callback through
 * unchanged.
 */
package transport

import com.garmin.device.filetransfer.mlr.MLRTransportPipe
import com.garmin.proto.generated.GDIFileAccess
import app.io.binary.DataSink
import app.io.binary.DataSource2
import app.filetransfer.ActivityComponents
import multilink.MultiLinkCommunicator

class MlrTransport(
    val mlCommunicator: MultiLinkCommunicator,
) : ActivityComponents {
    override suspend fun write(
        transferHandler: Int,
        dataSource: DataSource2,
        progress: (Long, Long) -> Unit
    ) {
        val args = TransportArgs(transferHandler.toLong(), dataSource.size)
        MLRTransportPipe.upload(mlCommunicator, args, dataSource, progress)
    }

    override suspend fun read(
        transferHandler: Int,
        expectedSize: Long,
        dataSink: DataSink,
        progress: (Long, Long) -> Unit,
    ) {
        val args = TransportArgs(transferHandler.toLong(), expectedSize)
        MLRTransportPipe.download(mlCommunicator, args, dataSink, progress)
    }

    /**
     * The id is the enum ordinal, so it changes if TransportProtocol is reordered.
     */
    override val id: Int get() =
        GDIFileAccess.TransportProtocol.MULTILINK_TRANSPORT_PIPE.ordinal
}
