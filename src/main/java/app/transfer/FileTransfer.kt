/*
 * Describes a file upload or download, and its factory wraps the arguments in a TransferItem. A
 * download gets a FileDataSource and no sink, while an upload gets a FileDataSink and no source.
 * Both take their creation time from clock.elapsedMillis(). Source defaults to the matching agent,
 * and agentRequestedPriority defaults to the transfer type.
 */
package app.transfer

import app.transfer.events.FileTransferListener
import app.transfer2.TransferItem
import clock.Clock
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.data.FileDataSource
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.data.TransferDirection
import com.garmin.device.filetransfer.core.data.TransferSource
import java.util.UUID
import transfer.agent.AgentResult

/**
 * A file upload or download.
 */
interface FileTransfer : HasMetadata {
    val dataType: String
    val direction: TransferDirection
    val id: UUID
    /**
     * Overrides HasMetadata so a transfer can be used wherever only metadata is needed.
     */
    override val metadata: FileMetadata
    /**
     * The clock is optional and the result is nullable, so callers must handle a missing duration.
     */
    fun queuedDuration(clock: Clock? = null): Int?
    val result: AgentResult?
    val source: TransferSource
    /**
     * Non-null for transfers from createDownload and null for those from createUpload;
     * setProgressBytes returns early when it is null.
     */
    val dataSource: FileDataSource?
    val sink: FileDataSink?
    val totalSize: Long
    val transferredBytes: Long
    /**
     * Both factories pass transferType here and, unless overridden, reuse it as
     * agentRequestedPriority.
     */
    val type: TransferType
    /**
     * Factories store the listener they are given, which defaults to null.
     */
    val progress: FileTransferListener?
    /**
     * Factory object for creating transfers
     */
    companion object Factory {
        /**
         * Create a download transfer
         */
        fun createDownload(
            metadata: FileMetadata,
            data: FileDataSource,
            transferType: TransferType,
            source: TransferSource  = TransferSource.DOWNLOAD_AGENT,
            clock: Clock = Clock.system,
            status: AgentResult? = null,
            progress: FileTransferListener? = null,
            agentRequestedPriority: TransferType = transferType
        ): FileTransfer =
            TransferItem(
                metadata, dataSource = data, dataSink = null,
                type = transferType,
                source = source,
                createdTime = clock.elapsedMillis(),
                result = status,
                progress = progress,
                agentRequestedPriority = agentRequestedPriority
            )
        /**
         * Create an upload transfer
         */
        fun createUpload(
            metadata: FileMetadata,
            data: FileDataSink,
            transferType: TransferType,
            source: TransferSource  = TransferSource.UPLOAD_AGENT,
            clock: Clock = Clock.system,
            status: AgentResult? = null,
            progress: FileTransferListener? = null,
            agentRequestedPriority: TransferType = transferType
        ): FileTransfer =
            TransferItem(
                metadata, dataSource = null, dataSink = data,
                type = transferType,
                source = source,
                createdTime = clock.elapsedMillis(),
                result = status,
                progress = progress,
                agentRequestedPriority = agentRequestedPriority
            )

    }
}
