/*
 * Applies a synced summary part to a line pair through withName. It sets the part's name and
 * creation time along with the caller's date and sort index and the part's derived value.
 */
package com.garmin.explore.sync.library.web

import java.util.Date
import app.sync.model.LineDataPair
import app.sync.model.withName
import sync.model.SyncRecord

/** Applies a summary part to a line. */
internal class SummaryUpdate(private val part: SyncRecord.Summary) :
    (LineDataPair, Date, Int) -> LineDataPair {
    /**
     * The name and creation time both come from this part, not from the existing line.
     */
    override fun invoke(
        lineDataPair: LineDataPair,
        date: Date,
        sortIndex: Int,
    ): LineDataPair =
        lineDataPair.withName(
            date,
            part.derived,
            sortIndex,
            part.name,
            part.creationTime,
        )
}
