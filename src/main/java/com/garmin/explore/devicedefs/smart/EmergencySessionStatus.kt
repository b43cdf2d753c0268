/*
 * Lists the states an emergency session can report, including cancellation steps.
 */
package com.garmin.explore.devicedefs.smart

enum class EmergencySessionStatus {
    NotAvailable,
    Off,
    Declared,
    Confirmed,
    AttemptingToCancel,
    Canceled,
}
