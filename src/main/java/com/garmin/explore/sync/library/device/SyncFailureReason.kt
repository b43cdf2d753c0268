/*
 * Lists eight reasons a sync can end without success, including Skipped.
 */
package com.garmin.explore.sync.library.device

enum class SyncFailureReason {
    Disconnected,
    TimedOut,
    Rejected,
    DeviceError,
    UnsupportedProtocolVersion,
    InvalidActiveCollection,
    Skipped,
    UnexpectedError,
}
