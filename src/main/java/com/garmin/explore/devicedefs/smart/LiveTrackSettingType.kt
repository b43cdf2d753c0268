/*
 * Names the setting targeted by legal-values requests and change notifications.
 */
package com.garmin.explore.devicedefs.smart

enum class LiveTrackSettingType {
    MovingInterval,
    RestingInterval,
    RestingDistance
}
