/*
 * Turns a sport sync part into a function that records its id, uuid and data in a line digest
 * through DigestUpdater.updateRecord.
 */
package com.garmin.sync.library.web

import shared.common.data.db.digest.DigestUpdater
import shared.common.data.db.digest.LineDigest
import shared.common.data.part.SyncPart
import java.util.Date

class CollectionDatabaseSyncAdapterUpdateWithSyncPart8(private val part: SyncPart) : (LineDigest, Date, Int) -> LineDigest {
    /**
     * The part must be SyncPart.Sport or the cast throws ClassCastException; after it, part.data
     * is read as Sport.
     */
    override fun invoke(digest: LineDigest, date: Date, i: Int) =
        DigestUpdater.updateRecord(
            digest = digest,
            registered = date,
            partId = part.id,
            numOfItems = i,
            uuid = (part as SyncPart.Sport).uuid,
            data = part.data
        )
}
