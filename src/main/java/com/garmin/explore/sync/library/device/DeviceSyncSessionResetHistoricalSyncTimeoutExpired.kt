/*
 * Handles historical sync expiry: runs onHistoricalSyncTimeout, then ends the sync as TimedOut.
 */
package com.garmin.explore.sync.library.device

suspend inline fun DeviceSyncSession.resetHistoricalSyncTimeoutExpired() {
    syncLogger.logDebug("{}: Explore sync timeout ", deviceInfo)
    onHistoricalSyncTimeout()
    endSync(SyncFailureReason.TimedOut)
}
