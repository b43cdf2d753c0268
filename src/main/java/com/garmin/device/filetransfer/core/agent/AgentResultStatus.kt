package com.garmin.device.filetransfer.core.agent

/**
 * Result status of an agent transfer and whether it will be retried.
 */
enum class AgentResultStatus(val willRetry: Boolean = true) {
    SUCCESS(false),
    TREAT_AS_SUCCESS(false),
    NO_RETRY_FAILURE(false),

    /**
     * Entries without an argument keep the default, so willRetry is true.
     */
    FILE_TYPE_BLOCKING_FAILURE,

    NON_BLOCKING_FAILURE
}
