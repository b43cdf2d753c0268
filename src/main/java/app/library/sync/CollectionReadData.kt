/*
 * Bundles the data read for one collection: its entity, its transaction range, the requested
 * collection parts, maxRef and its object references.
 */
package app.library.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import app.library.entity.CollectionEntity
import app.library.entity.TransactionRange

data class CollectionReadData(
    val coll: CollectionEntity,
    val range: TransactionRange,
    val parts: Set<ExploreLibrarySyncService.CollectionPart>,
    val maxRef: Int,
    val objList: List<ExploreLibrarySyncService.Collection.ObjectsPart.ObjectReference>,
)
