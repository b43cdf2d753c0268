package app.transfer.events

import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.agent.AgentResultStatus
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.util.CoreTransferException
import transfer.agent.AgentResult

/**
 * Container object for a failure to transfer a specific file.
 *
 * @property metadata associated with file that was to be transferred
 * @property willRetry indicates if the transfer will be retried
 * @property result information describing the failure
 */
data class FailedFile(
    val metadata : FileMetadata?,
    val willRetry : Boolean,
    val result : CoreTransferException
) {
    /**
     * Takes the retry flag from the agent status, so callers holding an AgentResultStatus need not
     * read it themselves.
     */
    constructor(metadata : FileMetadata?, status: AgentResultStatus, result : CoreTransferException) : this(metadata, status.willRetry, result)

    /**
     * Indicates if the transfer is permanently failed.
     *
     * @return true if the transfer is permanently failed; false if it might be retried in the future.
     */
    val isFinal : Boolean get() = !willRetry

    /**
     * Indicates if the failure has prevented completion of the whole transfer set. Final failures
     * and skipped, disabled or cancelled items are not considered fatal.
     */
    val isFatal : Boolean get() = when {
        // A failure that will not be retried is never fatal. Only retryable failures can be fatal.
        isFinal -> false
        // Retryable skips, disabled items and cancellations from either side still do not block
        // the set.
        result.failure in listOf(
            CoreTransferFailure.SKIPPED,
            CoreTransferFailure.DEVICE_DISABLED_ITEM,
            CoreTransferFailure.CANCELLED_BY_DEVICE,
            CoreTransferFailure.CANCELLED_BY_APP
        ) -> false
        else -> true
    }

    /**
     * Indicates if the underlying exception indicates a [CoreTransferFailure.DESTINATION_TIMEOUT]
     */
    val isDestinationTimeout : Boolean get() = result.failure == CoreTransferFailure.DESTINATION_TIMEOUT

    companion object {
        /**
         * Prefers the exception carried by the result. Otherwise it builds one from the result's
         * failure, or INTERNAL_ERROR if that is null, plus the result details.
         */
        fun fromResult(metadata : FileMetadata, result: AgentResult): FailedFile {
            return FailedFile(
                metadata,
                result.status,
                result.exception ?: CoreTransferException(
                    result.failure ?: CoreTransferFailure.INTERNAL_ERROR,
                    result.details
                )
            )
        }

        /**
         * Has no metadata and never retries, so the failure is final and isFatal is false.
         */
        fun failed(failure: CoreTransferFailure, details : String) : FailedFile = FailedFile(
            null,
            false,
            result = CoreTransferException(failure, details)
        )
    }
}
