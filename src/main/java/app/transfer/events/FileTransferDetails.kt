package app.transfer.events

import clock.Clock
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.result.FileTransferEvent
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.deviceKey
import gfdi.messaging.DeviceInfo
import transfer.agent.AgentResult

/**
 * Container object for an unsolicited notification of the progress or final result of an individual file transfer.
 *
 * @property device destination device for the transfer
 * @property transferType type of transfer being updated
 * @property metadata of file being transferred
 * @property event indicating if it's starting, progressing, or is complete
 * @property agentResult describing the result of a failed transfer
 * @property transferSize of the transfer
 * @property transferDuration of the transfer
 * @property details of a transfer
 * @property compressedTransferSize of the transfer
 * @property queuedDuration of the transfer
 */
class FileTransferDetails(
    val device: DeviceInfo,
    val transferType: TransferType,
    val metadata: FileMetadata,
    val event: FileTransferEvent,
    val agentResult: AgentResult? = null,
    val transferSize: Long? = null,
    val transferDuration: Int? = null,
    val details: CoreTransferException? = agentResult?.exception,
    val compressedTransferSize: Long? = null,
    val queuedDuration: Int? = null,
) {
    /**
     * STARTED events carry no agent result. Queued duration is attached only once the event is
     * complete.
     */
    constructor(device: DeviceInfo, item: app.transfer.FileTransfer, event: FileTransferEvent) : this(
        device,
        item.type,
        item.metadata,
        event,
        agentResult = item.result.takeIf { event != FileTransferEvent.STARTED },
        queuedDuration = item.queuedDuration().takeIf { event.isComplete }
    )

    companion object {
        /**
         * Creates file transfer details from an [app.transfer.FileTransfer] instance.
         */
        @Throws(CoreTransferException::class)
        fun fromItem(
            device: DeviceInfo,
            item: app.transfer.FileTransfer,
            clock: Clock
        ): FileTransferDetails {
            // Status is null only when the item has no result. That case ends in the throw below.
            val status = item.result?.let { FileTransferEvent.toEvent(it, true) }
            if (status != null) {
                // Unlike the secondary constructor, queued duration is always set here and is
                // measured with the supplied clock.
                return FileTransferDetails(
                    device,
                    item.type,
                    item.metadata,
                    status,
                    agentResult = item.result.takeIf { status != FileTransferEvent.STARTED },
                    queuedDuration = item.queuedDuration(clock)
                )
            }
            // AgentResult is expected to be populated at this point
            throw CoreTransferException(CoreTransferFailure.INTERNAL_ERROR, "File result created without AgentResult")
        }
    }

    /**
     * Null while the transfer is still in progress. True only when the agent status says it will
     * not retry. A missing result or status gives false.
     */
    val isFailed: Boolean? get() = when {
        !event.isComplete -> null
        else -> agentResult?.status?.willRetry?.not() == true
    }

    /** Null while the transfer is still in progress; otherwise the opposite of [isFailed]. */
    val isSuccess: Boolean? get() = isFailed?.not()

    /**
     * Uses the device key rather than the full device, and includes status and details only when
     * present.
     */
    override fun toString(): String = buildString {
        append("FileTransferDetails(${device.deviceKey}")
        append(", $event")
        append(", $transferType")
        append(", ${metadata.dataType}")
        append(", ${metadata.id}")
        agentResult?.status?.let {
            append(", status=${agentResult?.status}")
        }
        details?.let {
            append(", $details")
        }
        append(")")
    }

    /**
     * Compares every constructor property. Keep it in step with hashCode when adding fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileTransferDetails) return false

        if (device != other.device) return false
        if (transferType != other.transferType) return false
        if (metadata != other.metadata) return false
        if (event != other.event) return false
        if (agentResult != other.agentResult) return false
        if (transferSize != other.transferSize) return false
        if (transferDuration != other.transferDuration) return false
        if (details != other.details) return false
        if (compressedTransferSize != other.compressedTransferSize) return false
        if (queuedDuration != other.queuedDuration) return false

        return true
    }

    /**
     * Hashes the same ten fields that equals compares, with null fields contributing 0.
     */
    override fun hashCode(): Int {
        var result = device.hashCode()
        result = 31 * result + transferType.hashCode()
        result = 31 * result + metadata.hashCode()
        result = 31 * result + event.hashCode()
        result = 31 * result + (agentResult?.hashCode() ?: 0)
        result = 31 * result + (transferSize?.hashCode() ?: 0)
        result = 31 * result + (transferDuration?.hashCode() ?: 0)
        result = 31 * result + (details?.hashCode() ?: 0)
        result = 31 * result + (compressedTransferSize?.hashCode() ?: 0)
        result = 31 * result + (queuedDuration?.hashCode() ?: 0)
        return result
    }
}
