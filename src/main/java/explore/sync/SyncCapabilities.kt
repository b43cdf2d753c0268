/*
 * Holds the fixed set of sync capabilities this side declares, and a default set of beta
 * capabilities.
 */
package explore.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.BetaCapability
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncCapability

object SyncCapabilities {
    val capabilities = setOf(
        SyncCapability.GCJ02,
        SyncCapability.ACTIVE_LINES,
        SyncCapability.TRACKING_EVENT,
        SyncCapability.COURSES,
        SyncCapability.SINGLE_ITEM
    )

    /**
     * This set is empty, so no beta capability is listed by default.
     */
    val defaultStatuses = emptySet<BetaCapability>()
}
