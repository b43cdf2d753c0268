package app.devicesync

import com.garmin.explore.devicedefs.smart.GixServiceModel

/**
 * UnexpectedSessionId holds unsigned ids.
 */
sealed class SessionError {
    /** The session id did not match the expected one. */
    data class UnexpectedSessionId(val actual: UInt, val expected: UInt): SessionError()

    /** An item response had an unexpected status. */
    data class BadItemResponseStatus(val status: GixServiceModel.ItemResponseStatus): SessionError()

    /** An item list response had an unexpected status. */
    data class BadItemListResponseStatus(val status: GixServiceModel.ItemListResponseStatus): SessionError()

    /** A response carried no status. */
    object MissingStatus : SessionError()

    /** A response carried no session id. */
    object MissingSessionId : SessionError()

    /**
     * Unstarted and Closed carry no detail.
     */
    object Unstarted : SessionError()

    /**
     * Both are singletons, so match them by type, not by fields.
     */
    object Closed : SessionError()

    /** A structured application error occurred. */
    data class AppError(val cause: Throwable) : SessionError()
}
