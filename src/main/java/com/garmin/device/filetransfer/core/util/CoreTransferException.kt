/*
 * Carries a CoreTransferFailure with optional details and a cause. The message is the failure name
 * followed by the details, or else the cause's message, or else the cause's own cause message, for
 * example "SOURCE_FAILED: timeout".
 */
package com.garmin.device.filetransfer.core.util

import com.garmin.device.filetransfer.core.CoreTransferFailure

open class CoreTransferException(
    val failure: CoreTransferFailure,
    details: String?,
    exceptionWithMessage: Exception? = null
) : Exception("${failure.name}: ${details ?: exceptionWithMessage?.message ?: exceptionWithMessage?.cause?.message}",
    exceptionWithMessage) {

    val details: String? = details

    /**
     * Copies the cause's message into details, so details is set even when only a cause is given.
     */
    constructor(failure: CoreTransferFailure, exceptionWithMessage: Exception?):
            this(failure, exceptionWithMessage?.message, exceptionWithMessage)

    constructor(failure: CoreTransferFailure): this(failure, null, null)
}
