package com.garmin.device.filetransfer.mlr

/**
 * Exception thrown in case of some MLR transport error.
 *
 * @param message The exception message.
 * @param cause Optional cause of the exception. If the cause is an [MLRTransportException] with the same message as this exception, the cause's own cause is used instead.
 */
class MLRTransportException(message: String, cause: Throwable? = null) : Exception(message, cause?.unwrapIfSameMessage(message)) {

    /**
     * Unwraps one level only, so a chain of same-message MLRTransportExceptions doesn't repeat
     * that message in the stack trace.
     */
    private companion object {
        private fun Throwable.unwrapIfSameMessage(message: String?): Throwable? {
            return if (this is MLRTransportException && this.message == message) {
                cause
            } else {
                this
            }
        }
    }
}
