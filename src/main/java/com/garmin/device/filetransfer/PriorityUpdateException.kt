/*
 * Reports a failed priority update, with an optional response status. One constructor takes only a
 * status and builds the message from it. The other takes a message and an optional cause, and
 * leaves the status null.
 */
package com.garmin.device.filetransfer

import com.garmin.proto.generated.GDIFileAccess

class PriorityUpdateException(
    private val status: GDIFileAccess.PriorityUpdateResponse.Status?,
    message: String,
    cause: Exception? = null
) : FileTransferException(message, cause) {
    companion object {
        private fun describeStatus(status: GDIFileAccess.PriorityUpdateResponse.Status) = when (status) {
            // SUCCESS is not a failure, so describing it throws IllegalStateException; the
            // status-only constructor therefore accepts only failure statuses.
            GDIFileAccess.PriorityUpdateResponse.Status.SUCCESS -> error("")
            GDIFileAccess.PriorityUpdateResponse.Status.INVALID_PRIORITY -> "Priority update failed: Invalid priority"
            GDIFileAccess.PriorityUpdateResponse.Status.UNKNOWN_TRANSFER -> "Priority update failed: Unknown transfer handle"
        }
    }

    constructor(status: GDIFileAccess.PriorityUpdateResponse.Status) : this(status, describeStatus(status))

    constructor(message: String, cause: Exception? = null) : this(null, message, cause)
}
