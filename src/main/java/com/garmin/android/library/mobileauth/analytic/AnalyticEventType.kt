package com.garmin.android.library.mobileauth.analytic

/**
 * Kinds of analytic events; account creation reports NULL_OR_EMPTY_GUID.
 */
enum class AnalyticEventType {
    NULL_OR_EMPTY_GUID,
    SIGNIN_FALLBACK,
    CERT_EXCEPTION,
    SHARE_LOGS
}
