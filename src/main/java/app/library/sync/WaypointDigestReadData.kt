package app.library.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import app.library.entity.TransactionRange

/**
 * Holds a transaction range, maxRef, an includeNote flag and the waypoint changes read.
 */
data class WaypointDigestReadData(
    val range: TransactionRange,
    val maxRef: Int,
    val includeNote: Boolean,
    val refList: List<ExploreLibrarySyncService.WaypointDigest.WaypointChange>,
)
