/*
 * Stores each DeviceSyncResult as the Int that codeFor assigns it, through EnumNumConverter.
 */
package com.garmin.explore.library.database

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.library.datastore.DeviceSyncResult

internal class SyncResultConverter :
    EnumNumConverter<DeviceSyncResult, Int>(DeviceSyncResult.values(), ::codeFor)

/**
 * Fixed codes from UNKNOWN 0 to FAILURE_REJECTED 5 don't depend on declaration order, and the
 * exhaustive when stops compiling if a constant lacks one.
 */
private fun codeFor(deviceSyncResult: DeviceSyncResult): Int {
    return when (deviceSyncResult) {
        DeviceSyncResult.UNKNOWN -> 0
        DeviceSyncResult.SUCCESS -> 1
        DeviceSyncResult.FAILURE_GENERIC -> 2
        DeviceSyncResult.FAILURE_UNSUPPORTED_PROTOCOL_VERSION -> 3
        DeviceSyncResult.FAILURE_SKIPPED -> 4
        DeviceSyncResult.FAILURE_REJECTED -> 5
    }
}
