/*
 * Attaches a Reason code to an ordinary exception so that file transfer failures can be told apart
 * by kind. Every constructor leads to the primary one. The primary constructor falls back to the
 * message "Operation failed: <reason>" when no message is given.
 */
package com.garmin.gfdi.file

import java.util.concurrent.CancellationException

/**
 * Represents a failure during a file transfer operation.
 */
class FileException : Exception {

    /**
     * Represents a particular error condition when transferring a file.
     */
    enum class Reason {
        FILE_INDEX_NOT_READABLE,
        DATA_REQUESTED_EXCEEDS_FILE_SIZE,
        NOT_ENOUGH_SPACE,
        NOT_SUPPORTED,
        NO_SLOTS_FOR_TYPE,
        NOT_ENOUGH_SPACE_FOR_FILE_TYPE,
        FILE_INDEX_DOES_NOT_EXIST,
        FILE_INDEX_NOT_WRITABLE,
        INVALID_REQUEST,
        NOT_READY,
        CRC_MISMATCH,
        CANCELLED_BY_DEVICE,
        OFFSET_MISMATCH,
        COMPRESSION_ERROR,
        UNEXPECTED_PACKET_COUNTER,
        TIMEOUT,
        CANCELLED_BY_APP,
        TRANSFER_IN_PROGRESS,
        MALFORMED_GFDI_MESSAGE,
        INTERNAL_ERROR,
        CONNECTION_CLOSED
    }

    constructor(reason: Reason, message: String?, cause: Throwable?) :
        super(message ?: "Operation failed: $reason", cause) {
        this.reason = reason
    }

    constructor(reason: Reason, message: String) : this(reason, message, null)

    /**
     * Wrapping a CancellationException gives CANCELLED_BY_APP, and any other cause gives
     * INTERNAL_ERROR. The message is null, so the text becomes, for example, "Operation failed:
     * CANCELLED_BY_APP".
     */
    constructor(cause: Throwable) : this(
        if (cause is CancellationException) {
            Reason.CANCELLED_BY_APP
        } else {
            Reason.INTERNAL_ERROR
        },
        null,
        cause
    )

    constructor(reason: Reason) : this(reason, "Operation failed: $reason", null)

    constructor(reason: Reason, cause: Throwable) : this(reason, null, cause)

    /**
     * Reason for the error
     */
    val reason: Reason
}
