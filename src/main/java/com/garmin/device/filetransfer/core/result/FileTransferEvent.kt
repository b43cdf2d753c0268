package com.garmin.device.filetransfer.core.result

import transfer.agent.AgentResult
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.agent.AgentResultStatus

/**
 * Track what event can be happened during processing.
 */
enum class FileTransferEvent(val isComplete: Boolean) {

    /**
     * File transfer is queued.
     */
    QUEUED(false),

    /**
     * File transfer is started.
     */
    STARTED(false),

    /**
     * File transfer was rejected before started.
     */
    REJECTED(false),

    /**
     * File transfer has failure.
     */
    FAILURE(true),

    /**
     * File transfer was interrupted after started.
     */
    INTERRUPTED(true),

    /**
     * File transfer was skipped.
     */
    SKIPPED(true),

    /**
     * File transfer was completed.
     */
    SUCCESS(true);

    companion object {

        /**
         * Convert [result] to [FileTransferEvent]
         */
        fun toEvent(result: AgentResult, hasStarted: Boolean = true): FileTransferEvent =
            when {
                // The branch order matters. A set status overrides any failure kind, so
                // NO_RETRY_FAILURE with an interruption failure still maps to SUCCESS.
                result.failure == null || result.status == AgentResultStatus.TREAT_AS_SUCCESS || result.status == AgentResultStatus.NO_RETRY_FAILURE -> SUCCESS
                result.failure == CoreTransferFailure.SKIPPED || result.failure == CoreTransferFailure.DEVICE_DISABLED_ITEM -> SKIPPED
                // The failure cannot be null here because the first branch took that case. Without
                // a start, the result is REJECTED, which is not complete, rather than INTERRUPTED.
                result.failure.isInterruption -> if (hasStarted) INTERRUPTED else REJECTED
                else -> FAILURE
            }
    }
}
