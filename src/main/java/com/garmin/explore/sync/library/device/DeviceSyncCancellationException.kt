/*
 * Cancellation exception signalling a rejected device sync, carrying the stop reason and a
 * historical-sync skip flag.
 */
package com.garmin.explore.sync.library.device

import com.garmin.explore.deviceinteraction.sync.SyncStoppedReason
import java.util.concurrent.CancellationException

internal class DeviceSyncCancellationException(
    val syncStoppedReason: SyncStoppedReason,
    val isHistoricalSyncForceSkip: Boolean = false,
) : CancellationException() {
    /**
     * Fixed text whatever the stop reason.
     */
    override val message = "Device Sync Rejected"
}
