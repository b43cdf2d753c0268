package app.devicesync

/**
 * Carried by SendOutcome.FailedToSend and SessionEndResult.FailedToSendStartSync.
 */
sealed class SyncFailure {

    /** A structured application error occurred. */
    internal data class AppError(val e: Throwable) : SyncFailure()

    internal object Disabled: SyncFailure()

    internal object NotStarted : SyncFailure()
}
