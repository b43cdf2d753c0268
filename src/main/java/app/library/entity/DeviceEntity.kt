package app.library.entity

import com.garmin.explore.library.datastore.DeviceSyncResult
import device.unit.UnitId
import java.util.Date

/**
 * Only unitId is required. The defaults describe a device that has never synced: null attempt
 * times and UNKNOWN results. The historical timestamp defaults to the epoch, Date(0), rather than
 * null, so it can be compared without null checks.
 */
data class DeviceEntity(
        val unitId: UnitId,

        /** The most recent time a Sync was attempted and succeeded, or null if a Sync has never succeeded. */
        val lastSuccessfulSync: Date? = null,

        /** The most recent time a Sync was attempted and failed, or null if a Sync has never failed. */
        val lastFailedSync: Date? = null,

        val lastSyncResult: DeviceSyncResult = DeviceSyncResult.UNKNOWN,

        /** The most recent time an inReach Sync was attempted and succeeded, or null if a Sync has never succeeded. */
        val lastSuccessfulInReachSync: Date? = null,

        /** The most recent time an inReach Sync was attempted and failed, or null if a Sync has never failed. */
        val lastFailedInReachSync: Date? = null,

        val lastInReachSyncResult: DeviceSyncResult = DeviceSyncResult.UNKNOWN,

        /** The time of the last historical sync. Defaults to the epoch. */
        val lastHistoricalSyncTimestamp: Date = Date(0),

        /** True if the last sync attempt was a Historical sync and it was successful. */
        val historicalSyncSuccessful: Boolean = false,

        /** The most recent time an inReach Contact Sync was attempted and succeeded, or null if a Sync has never succeeded. */
        val lastSuccessfulInReachContactSync: Date? = null
)
