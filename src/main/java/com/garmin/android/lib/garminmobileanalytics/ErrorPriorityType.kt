package com.garmin.android.lib.garminmobileanalytics

/**
 * How urgent a reported error is; it is sent by name with the error's details.
 */
enum class ErrorPriorityType {
    LOW,
    MEDIUM,
    HIGH,
}
