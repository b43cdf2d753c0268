package com.garmin.android.ancs;

/**
 * Notification features a connected device reports it supports.
 */
public enum DeviceCapability {
    /** The device accepts changes to a notification after it was first added. */
    MODIFIED_NOTIFICATIONS_AFTER_ADDED
}
