/*
 * Groups a transaction range, the maxRef integer, a set of line capabilities and a list of line
 * digest entries as one value.
 */
package app.library.sync

import app.library.entity.TransactionRange
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService

data class LineDigestReadData(
    val range: TransactionRange,
    val maxRef: Int,
    val lineCaps: Set<ExploreLibrarySyncService.LineCapability>,
    val refList: List<ExploreLibrarySyncService.LineDigest.LineDigestEntry>)
