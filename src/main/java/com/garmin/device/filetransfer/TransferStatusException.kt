/*
 * File transfer failure tagged with a transfer status failure reason, plus a message and an
 * optional cause.
 */
package com.garmin.device.filetransfer

import com.garmin.proto.generated.GDIFileAccess

class TransferStatusException(
        val status: GDIFileAccess.TransferStatusRequest.FailureReason,
        message: String,
        cause: Exception? = null
) : FileTransferException(message, cause) {

    companion object {
        /**
         * Always sets the reason to COMPRESSION_FAILED, whatever message or cause is passed.
         */
        fun create(message: String, cause: Exception? = null) =
                TransferStatusException(GDIFileAccess.TransferStatusRequest.FailureReason.COMPRESSION_FAILED, message, cause)
    }
}
