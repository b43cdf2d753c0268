package com.garmin.explore.devicedefs.smart

// Describes the status of a Start Tracking command.
enum class StartTrackingResponseStatus {
    // Tracking was successfully started.
    Ok,

    // Tracking was already started before the Start command.
    AlreadyTracking,

    // Tracking failed to start because of an unspecified error.
    GenericError,

    // The inReach data plan is not active.
    NotActivated,

    // The moving interval in SetTracking is off.
    MovingIntervalIsOff,
}
