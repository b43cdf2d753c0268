/*
 * Pairs an AgentResultStatus with an optional CoreTransferException and derives from them whether
 * a failure may be retried and whether the file should be reset. The companion Factory builds
 * success, non-blocking and no-retry results, wrapping a bare CoreTransferFailure into an
 * exception first. Equality, hashing and the printed form all depend only on status and exception.
 */
package transfer.agent

import com.garmin.device.filetransfer.ItemAccessException
import com.garmin.device.filetransfer.TransferStatusException
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.agent.AgentResultStatus
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.UploadDestinationException
import com.garmin.device.filetransfer.core.util.findCauseOfType
import com.garmin.device.filetransfer.core.util.errorCode
import com.garmin.device.filetransfer.mlr.MLRTransportException
import com.garmin.proto.generated.GDIFileAccess

/**
 * failure and details are read from exception once, at construction, so both are null for a result
 * made by success().
 */
class AgentResult(val status: AgentResultStatus, val exception: CoreTransferException? = null) {

    /**
     * The failure returned by this transaction, or null if success
     */
    val failure = exception?.failure

    /**
     * The error details of [exception], if any
     */
    val details = exception?.details

    /**
     * Whether this failed result may be retried
     */
    fun isRetryable() = when {
        /**
         * A successful result is never retried
         */
        failure == null -> false

        /**
         * Rate limiting (429) and transport failures anywhere in the exception chain
         * are not retried
         */
        exception != null -> when {
            // This check comes before the cause checks, so a rate-limited result is never retried,
            // whatever failure.isRetryable says.
            exception.errorCode == 429 -> false
            // findCauseOfType searches the whole cause chain. The checks below look only at the
            // direct cause, so a deeper ItemAccessException falls through to failure.isRetryable.
            exception.findCauseOfType(MLRTransportException::class.java) != null -> false

            exception.cause is ItemAccessException -> when((exception.cause as ItemAccessException).itemAccessResult) {
                GDIFileAccess.ItemAccessResult.NO_SUPPORTED_TRANSPORT -> false
                else -> failure.isRetryable
            }

            exception.cause is TransferStatusException -> when((exception.cause as TransferStatusException).status) {

                GDIFileAccess.TransferStatusRequest.FailureReason.TRANSPORT_FAILED -> false
                else -> failure.isRetryable
            }

            else -> failure.isRetryable
        }

        else -> failure.isRetryable
    }

    /**
     * This is true only when the status will retry and the exception is an
     * UploadDestinationException flagged invalidContent. Any other exception type, or a null
     * exception, gives false.
     */
    fun shouldResetFile() = when {
        status.willRetry && exception is UploadDestinationException && exception.invalidContent -> true
        else -> false
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is AgentResult) return false
        if (status != (other as AgentResult).status) return false
        if (exception != other.exception) return false
        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null exception gives 0, so a result from success() hashes to 31
        // times its status hash.
        return 31 * status.hashCode() + exception.hashCode()
    }

    /**
     * The exception and resetFile parts appear only when present, so success() prints as
     * AgentResult(status=SUCCESS).
     */
    override fun toString() = "AgentResult(status=$status${when {
        exception != null -> ", ex=$exception"
        else -> ""
    }}${if (shouldResetFile()) ", resetFile=true" else ""})"

    companion object Factory {

        /**
         * The failure and details are wrapped in a new CoreTransferException, and status defaults
         * to NON_BLOCKING_FAILURE, the same default as fromException.
         */
        fun fromFailure(failure: CoreTransferFailure, details: String? = null, status: AgentResultStatus = AgentResultStatus.NON_BLOCKING_FAILURE) =
            fromException(CoreTransferException(failure,
                details), status)

        /**
         * @return an [AgentResult] with a [AgentResultStatus.NON_BLOCKING_FAILURE] result by default
         */
        fun fromException(ex: CoreTransferException, status: AgentResultStatus = AgentResultStatus.NON_BLOCKING_FAILURE) = AgentResult(status, ex)

        /**
         * @return an [AgentResult] with a [AgentResultStatus.NO_RETRY_FAILURE] result
         */
        fun noRetryFailure(failure: CoreTransferFailure, details: String?) = noRetryFromException(CoreTransferException(failure,
            details))

        /**
         * The status is fixed to NO_RETRY_FAILURE and cannot be overridden.
         */
        fun noRetryFromException(ex: CoreTransferException) = AgentResult(AgentResultStatus.NO_RETRY_FAILURE, ex)

        /**
         * @return an [AgentResult] for success with [AgentResultStatus.SUCCESS]
         */
        fun success() = AgentResult(AgentResultStatus.SUCCESS)

    }
}
