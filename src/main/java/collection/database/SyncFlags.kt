/*
 * Maps sync capabilities to bit flags and line types to small integer indexes.
 */
package collection.database

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncCapability
import com.garmin.explore.library.datastore.LineType

/**
 * Each capability is a distinct power of two, so several can be ORed into one mask; for example
 * GCJ02 with COURSES gives 1 or 8 = 9.
 */
internal fun SyncCapability.toBitFlag() = when (this) {
    SyncCapability.GCJ02 -> 1
    SyncCapability.ACTIVE_LINES -> 2
    SyncCapability.TRACKING_EVENT -> 4
    SyncCapability.COURSES -> 8
    SyncCapability.SINGLE_ITEM -> 16
}

/**
 * Indexes run 0 to 5; the when is an expression, so a new LineType constant fails to compile until
 * it is mapped here.
 */
internal fun LineType.toLineTypeIndex(): Int {
    return when (this) {
        LineType.ROUTE -> 0
        LineType.TRACK -> 1
        LineType.ACTIVITY -> 2
        LineType.CURRENT_RECORDING -> 3
        LineType.NAVIGATION -> 4
        LineType.COURSE -> 5
    }
}
