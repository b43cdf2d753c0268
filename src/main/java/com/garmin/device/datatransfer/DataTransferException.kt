package com.garmin.device.datatransfer

open class DataTransferException(
    message: String,
    cause: Throwable? = null
) : Exception(message, unwrapCause(message, cause)) {

    companion object {
        // Check if the cause exception is of the same type with the exact same
        // message. In this case unwrap the cause and make it the new cause for
        // the new exception being created.
        private fun unwrapCause(message: String, cause: Throwable?): Throwable? {
            // Rewrapping a DataTransferException that has the same message keeps that exception's
            // cause instead, avoiding identical nested exceptions.
            return if (cause is DataTransferException && cause.message == message) {
                cause.cause
            } else cause
        }
    }
}
