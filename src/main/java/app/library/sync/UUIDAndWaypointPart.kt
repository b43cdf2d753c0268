/*
 * Pairs a UUID with a WaypointPart, which may be null.
 */
package app.library.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import java.util.UUID

data class UUIDAndWaypointPart(
    val uuid: UUID,
    val part: ExploreLibrarySyncService.WaypointPart?,
)
