/*
 * Turns a stats sync part into a function that records its id, data and count in a line digest
 * through DigestUpdater.updateRecordWithCount.
 */
package com.garmin.sync.library.web

import shared.common.data.db.digest.DigestUpdater
import shared.common.data.db.digest.LineDigest
import shared.common.data.part.SyncPart
import java.util.Date

class CollectionDatabaseSyncAdapterUpdateWithSyncPart11(private val part: SyncPart) : (LineDigest, Date, Int) -> LineDigest {
    /**
     * The part must be SyncPart.Stats or the cast throws ClassCastException; after the cast,
     * part.count reads the Stats count.
     */
    override fun invoke(digest: LineDigest, date: Date, i: Int) =
        DigestUpdater.updateRecordWithCount(
            digest = digest,
            registered = date,
            partId = part.id,
            numOfItems = i,
            data = (part as SyncPart.Stats).data,
            count = part.count
        )
}
