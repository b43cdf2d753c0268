/*
 * Turns a track sync part into a function that converts it with toPartData and records it, with
 * its id, in a line digest through DigestUpdater.updateRecord.
 */
package com.garmin.sync.library.web

import shared.common.data.db.digest.DigestUpdater
import shared.common.data.db.digest.LineDigest
import shared.common.data.db.digest.toPartData
import shared.common.data.part.SyncPart
import java.util.Date

class CollectionDatabaseSyncAdapterUpdateWithSyncPart9(private val part: SyncPart) : (LineDigest, Date, Int) -> LineDigest {
    /**
     * The part must be SyncPart.Track or the cast throws ClassCastException.
     */
    override fun invoke(digest: LineDigest, date: Date, i: Int) =
        DigestUpdater.updateRecord(
            digest = digest,
            registered = date,
            partId = part.id,
            numOfItems = i,
            track = (part as SyncPart.Track).toPartData(),
        )
}
