package com.garmin.explore.devicedefs.smart

import numeric.UnsignedInt
import java.util.UUID

/**
 * Sync request info for a device sync request
 */
data class SyncRequestInfo(
    val protocolVersion: UnsignedInt?,
    val appUuid: UUID?,
    val syncType: SyncType,
) {
    /**
     * Sync type to the device
     */
    enum class SyncType {
        /**
         * Full sync
         */
        FULL,

        /**
         * Incremental sync
         */
        INCREMENTAL,
    }
}
