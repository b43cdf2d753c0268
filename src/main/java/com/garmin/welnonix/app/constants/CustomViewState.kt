/*
 * Maps each view state to a string key. The key is private, so code outside the enum sees only the
 * constant names.
 */
package com.garmin.welnonix.app.constants

/**
 * Enum defining the values of viewState
 */
enum class CustomViewState(private var key: String) {
    CUSTOM_ALERT_VOLUME("customWelraRa"),
    DEFAULT("default"),
    DISABLED("disabled"),
    IN_PROGRESS("inProgress"),
    PREFERRED_ACTIVITY_DEVICE_SELECTED("preferredActivityDeviceSelected"),
    UNKNOWN("unknown");
}
