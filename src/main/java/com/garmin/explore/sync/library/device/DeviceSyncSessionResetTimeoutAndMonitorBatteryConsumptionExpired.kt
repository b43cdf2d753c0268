/*
 * Handles timeout expiry by logging it and ending the sync as TimedOut.
 */
package com.garmin.explore.sync.library.device

inline fun DeviceSyncSession.resetTimeoutAndMonitorBatteryConsumptionExpired() {
    syncLogger.logDebug("{}: Explore sync timeout ", deviceInfo)
    endSync(SyncFailureReason.TimedOut)
}
