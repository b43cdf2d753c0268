/*
 * Names a collection by UUID, the parts to fetch and a start page.
 */
package app.library.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import java.util.UUID

data class CollectionDataRequest(
    val uuid: UUID,
    val parts: Set<ExploreLibrarySyncService.CollectionPart>,
    val pageStart: Int = 0,
)
