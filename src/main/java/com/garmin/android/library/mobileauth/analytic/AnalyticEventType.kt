package com.garmin.android.library.mobileauth.analytic

/**
 * Kinds of analytic events; account creation reports NULL_OR_EMPTY_GUID. The GARMIN_DEVICE_ kinds
 * are the device events (pairing, handshake, disconnect, sync) that the OMT analytics report.
 */
enum class AnalyticEventType {
    NULL_OR_EMPTY_GUID,
    SIGNIN_FALLBACK,
    CERT_EXCEPTION,
    SHARE_LOGS,
    GARMIN_DEVICE_PAIRING,
    GARMIN_DEVICE_HANDSHAKE,
    GARMIN_DEVICE_DISCONNECT,
    GARMIN_DEVICE_SYNC;

    /** The event name an OMT event of this kind is sent under: the constant's own name. */
    val omtEventTypeValue: String
        get() = name
}
