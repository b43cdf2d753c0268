package com.garmin.android.deviceinterface;

/**
 * A step of a device's pairing, setup or sync as reported to the device: started, finished with
 * success or failure, or skipped. Sent between processes by its constant name.
 */
public enum Milestone {
    STARTED,
    FINISHED_WITH_SUCCESS,
    FINISHED_WITH_FAILURE,
    SKIPPED
}
