/*
 * Status shared by the setting read, legal-values and change responses.
 */
package com.garmin.explore.devicedefs.smart

enum class InReachTrackingSettingError {
    OK,
    ERROR_GENERIC,
    ERROR_UNKNOWN_SETTING,
    ERROR_UNAVAILABLE_SETTING,
    ERROR_ILLEGAL_VALUE,
}
