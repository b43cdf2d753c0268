/*
 * Device sync outcomes: success, unknown, and four failure kinds separating protocol mismatch,
 * skip and rejection from generic failure.
 */
package com.garmin.explore.library.datastore

public enum class DeviceSyncResult {
    UNKNOWN,
    SUCCESS,
    FAILURE_GENERIC,
    FAILURE_UNSUPPORTED_PROTOCOL_VERSION,
    FAILURE_SKIPPED,
    FAILURE_REJECTED;
}
