package com.garmin.sync.library.device

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import java.util.Date

/**
 * Sync operation that should be performed with a given original and updated lastModified timestamps.
 * Update - the activities has been modified on the device beyond the last sync
 * Ignore - the activity has not changed since the last sync, no need for update
 */
enum class UpdateOperation {
    Ignore,
    Update;

    companion object {

        /**
         * Resolves the sync operation for the given original and updated lastModified timestamps.
         * @param item - the data point which is checked if it should be synced or not
         * @param lastSync - the date of the last sync
         * @param isTruncated - if true, an item modified exactly at [lastSync] is updated unless
         * [item] reports itself as complete.
         *
         * @return [UpdateOperation] indicating what sync operation should be executed for the given data
         * point.
         */
        fun resolve(item: ExploreLibrarySyncService.SyncEntry, lastSync: Date?, isTruncated: Boolean): UpdateOperation {
            // always update if there was no previous sync
            if (lastSync == null) return Update

            // Negative means the item was last modified before lastSync, zero means the same
            // instant.
            val status = item.lastModified().compareTo(lastSync)
            // Older items are ignored and newer ones always update. An item at exactly lastSync
            // updates only when isTruncated is true and it is not complete. For example, equal
            // timestamps, truncated and incomplete give Update.
            return when {
                // no action
                status <= 0 && (status != 0 || !isTruncated || item.isComplete()) -> Ignore
                // update
                else -> Update
            }
        }
    }
}
