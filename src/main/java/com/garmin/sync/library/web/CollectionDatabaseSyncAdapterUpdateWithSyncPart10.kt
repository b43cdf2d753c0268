/*
 * Turns a points sync part into a function that records the part's id and point data in a line
 * digest through DigestUpdater.updateRecord.
 */
package com.garmin.sync.library.web

import shared.common.data.db.digest.DigestUpdater
import shared.common.data.db.digest.LineDigest
import shared.common.data.part.SyncPart
import java.util.Date

class CollectionDatabaseSyncAdapterUpdateWithSyncPart10(private val part: SyncPart) : (LineDigest, Date, Int) -> LineDigest {
    /**
     * The part must be SyncPart.Points or the cast throws ClassCastException; i becomes
     * numOfItems.
     */
    override fun invoke(digest: LineDigest, date: Date, i: Int) =
        DigestUpdater.updateRecord(
            digest = digest,
            registered = date,
            partId = part.id,
            numOfItems = i,
            points = (part as SyncPart.Points).data
        )
}
