/*
 * Turns a display sync part into a function that records its id, count and data in a line digest
 * through DigestUpdater.updateRecord.
 */
package com.garmin.sync.library.web

import shared.common.data.db.digest.DigestUpdater
import shared.common.data.db.digest.LineDigest
import shared.common.data.part.SyncPart
import java.util.Date

class CollectionDatabaseSyncAdapterUpdateWithSyncPart12(private val part: SyncPart) : (LineDigest, Date, Int) -> LineDigest {
    /**
     * The part must be SyncPart.Display; each cast throws ClassCastException for any other
     * subtype.
     */
    override fun invoke(digest: LineDigest, date: Date, i: Int) =
        DigestUpdater.updateRecord(
            digest = digest,
            registered = date,
            partId = part.id,
            numOfItems = i,
            count = (part as SyncPart.Display).count,
            data = (part as SyncPart.Display).data
        )
}
