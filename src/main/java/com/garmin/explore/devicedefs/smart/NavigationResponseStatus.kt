package com.garmin.explore.devicedefs.smart

// The response of whether the device supports the start navigation command and if calculation will proceed.
enum class NavigationResponseStatus {
    // The load does not contain data required for calculation.
    NeedItem,

    // The load does contain data required for calculation and calculation will proceed.
    Calculating,

    // The service is not currently available or data which must be preloaded is missing.
    Failed,
}
