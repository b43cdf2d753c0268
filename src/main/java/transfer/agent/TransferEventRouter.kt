/*
 * Forwards delivered items and failed files to the CoreTransferManager returned for their
 * connection id. When the provider returns null, the event is dropped.
 */
package transfer.agent

import app.transfer.FileTransfer
import com.garmin.device.filetransfer.core.CoreTransferManager
import com.garmin.device.filetransfer.core.util.CoreTransferException
import java.util.UUID

class TransferEventRouter(agent: TransferAgent, transferManager: (String)-> CoreTransferManager?) : ItemListener {

    private val agent = agent
    private val managerProvider = transferManager

    override fun deliverItem(connectionId: String, item: FileTransfer) {
        this.managerProvider(connectionId)?.onNewItemAvailable(item)
    }
    override fun onFileFailed(connectionId: String, fileId: UUID, ex: CoreTransferException) {
        // The failure cancels the transfer of fileId on that manager and passes the exception
        // along.
        this.managerProvider(connectionId)?.cancelTransfer(fileId, ex)
    }
}
