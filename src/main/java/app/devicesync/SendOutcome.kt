package app.devicesync

/**
 * FailedToSend wraps a SyncFailure; Failure wraps a SessionError.
 */
sealed class SendOutcome {

    /** Send was successful */
    internal object Sent  : SendOutcome()

    /**
     * Neither sent nor failed yet.
     */
    internal object Pending : SendOutcome()

    /** No message was sent. */
    internal object Skipped : SendOutcome()

    /** There was a problem sending. */
    internal data class FailedToSend(val error: SyncFailure) : SendOutcome()

    /** A session error occurred. */
    internal data class Failure(val failure: SessionError) : SendOutcome()
}
