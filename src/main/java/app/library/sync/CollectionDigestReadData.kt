package app.library.sync

import app.library.entity.TransactionRange
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDigest.CollectionChange

/**
 * Data read from a collection digest.
 *
 * @property reflist The collection references.
 */
internal data class CollectionDigestReadData(
    val range: TransactionRange,
    val maxRef: Int,
    val reflist: List<CollectionChange>
)
