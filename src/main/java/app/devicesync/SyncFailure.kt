/*
 * Reasons a send can fail; SendOutcome.FailedToSend and SessionEndResult.FailedToSendStartSync
 * wrap it.
 */
package app.devicesync

sealed class SyncFailure {

    /** Sending threw [cause]. */
    internal data class ExceptionFailure(val cause: Throwable) : SyncFailure()

    internal object Disabled: SyncFailure()

    internal object NotStarted : SyncFailure()
}
