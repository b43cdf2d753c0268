/*
 * Converts a synced stats record with toStatsPart and sets the result on a line pair through
 * withStatsPart. It adds the caller's date and sort index and the record's derived value.
 */
package com.garmin.explore.sync.library.web

import java.util.Date
import app.sync.model.LineDataPair
import app.sync.model.toStatsPart
import app.sync.model.withStatsPart
import sync.model.SyncRecord

/** Applies a stats part to a line. */
internal class StatsUpdate(private val part: SyncRecord.Stats) :
    (LineDataPair, Date, Int) -> LineDataPair {
    /**
     * The conversion is done anew on each call; the record itself is held unchanged.
     */
    override fun invoke(
        lineDataPair: LineDataPair,
        date: Date,
        sortIndex: Int,
    ): LineDataPair =
        lineDataPair.withStatsPart(
            date,
            part.derived,
            sortIndex,
            part.toStatsPart(),
        )
}
