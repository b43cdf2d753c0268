package com.garmin.explore.devicedefs.smart

// Describes the status of a Stop Tracking command.
enum class StopTrackingResponseStatus {
    // Tracking was successfully stopped.
    Ok,

    // Tracking can't stop while the device is in SOS mode.
    InSOSMode,

    // Tracking failed to stop because of an unspecified error.
    GenericError,
}
