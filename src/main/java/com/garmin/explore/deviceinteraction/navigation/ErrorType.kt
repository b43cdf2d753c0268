/*
 * Declares seven named error kinds, with no fields or behavior attached.
 */
package com.garmin.explore.deviceinteraction.navigation

enum class ErrorType {
    DeviceBusy, GpsOff, GpsNoFix, CalculationError, Generic, DeviceNotConnected, NavigationStopped;
}
