/*
 * Requests a sync read of the given line parts by UUID, starting at point offset 0 unless another
 * offset is given.
 */
package app.sync2

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import java.util.UUID

data class SyncLineReadRequest(val uuid: UUID, val parts: Set<ExploreLibrarySyncService.LinePart>, val pointOffset: UInt = 0u, val navigationItemName: String? = null)
