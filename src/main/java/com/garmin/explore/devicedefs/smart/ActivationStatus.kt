/*
 * Enumerates four activation states, declared in ordinal order INACTIVE through SUSPENDED.
 */
package com.garmin.explore.devicedefs.smart

enum class ActivationStatus {
    INACTIVE,
    ACTIVE,
    ACTIVE_BYPASS,
    SUSPENDED,
    ;
}
