package app.devicesync

import com.garmin.explore.devicedefs.smart.GixServiceModel

/**
 * Only CompletedWithReason is public; other outcomes stay internal to this module.
 */
sealed class SessionEndResult {
    /**
     * Started and Stopped carry no detail and are compared by type.
     */
    internal object Started : SessionEndResult()

    internal object Stopped : SessionEndResult()

    /** Sending the start of the sync failed. */
    internal data class FailedToSendStartSync(val failedToSendError: SyncFailure) : SessionEndResult()

    internal object Cancelled : SessionEndResult()

    internal object Completed : SessionEndResult()

    internal object TimedOut : SessionEndResult()

    /** The session was terminated due to a hard error. */
    internal data class Error(val e: Throwable) : SessionEndResult()

    /**
     * The session completed with the given [reason].
     */
    data class CompletedWithReason(val reason: GixServiceModel.SessionEndReason): SessionEndResult()
}
