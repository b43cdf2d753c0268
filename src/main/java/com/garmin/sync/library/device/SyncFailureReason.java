/*
 * Declares eight failure reason constants; valueOf lookups must match their exact capitalized
 * spelling.
 */
package com.garmin.sync.library.device;

import kotlin.Metadata;

@Metadata
public enum SyncFailureReason {
    Disconnected,
    TimedOut,
    Rejected,
    DeviceError,
    UnsupportedProtocolVersion,
    InvalidActiveCollection,
    Skipped,
    UnexpectedError
}
