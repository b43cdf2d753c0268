package com.garmin.explore.devicedefs.smart

// Describes the type of navigation for inReach.
enum class NavigationType {
    // Routing to the position specified.
    Position,

    // Routing to a waypoint saved on the device.
    SavedWaypoint,

    // Routing to a line saved on the device.
    SavedLine,

    // Routing to the current trackline.
    DeviceLine,

    // Routing to the previous track points.
    TrackBack,
}
