/*
 * Sends the throwable behind a failure to Logger2, covering exception failures inside FailedToSend
 * and AppError session failures, while the other listed outcomes produce no log.
 */
package app.weather.sync

import app.devicesync.SendOutcome
import app.devicesync.SessionError
import app.devicesync.SyncFailure
import logging.Logger2

/**
 * Logs the cause of a failed send; all other outcomes are ignored.
 */

fun SendOutcome.reportSyncError() {
    when (this) {
        SendOutcome.Sent, SendOutcome.Skipped, SendOutcome.Pending -> Unit

        is SendOutcome.FailedToSend -> when (val error = this.error) {
            is SyncFailure.ExceptionFailure -> Logger2.logThrowable(error.cause)
            SyncFailure.NotStarted -> Unit
            SyncFailure.Disabled -> Unit
        }

        is SendOutcome.Failure -> {
            val failure = this.failure
            // Only AppError has its cause logged here, and every other SessionError kind is
            // ignored.
            if (failure is SessionError.AppError) {
                Logger2.logThrowable(failure.cause)
            }
        }
    }
}
