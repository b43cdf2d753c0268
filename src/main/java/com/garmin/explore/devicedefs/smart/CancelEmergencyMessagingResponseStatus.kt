/*
 * Enumerates cancel-emergency-messaging outcomes: success, generic error, or session mismatch.
 */
package com.garmin.explore.devicedefs.smart

enum class CancelEmergencyMessagingResponseStatus {
    Ok,
    GenericError,
    SessionMismatch,
    ;
}
