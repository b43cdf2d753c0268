/*
 * Converts a synced points record with toPointsPart and sets the result on a line pair through
 * withPointsPart. It adds the caller's date and sort index and the record's derived value.
 */
package com.garmin.explore.sync.library.web

import java.util.Date
import app.sync.model.LineDataPair
import app.sync.model.toPointsPart
import app.sync.model.withPointsPart
import sync.model.SyncRecord

/** Applies a points part to a line. */
internal class PointsUpdate(private val part: SyncRecord.Points) :
    (LineDataPair, Date, Int) -> LineDataPair {
    /**
     * The record is converted again on each invocation; no converted part is kept.
     */
    override fun invoke(
        lineDataPair: LineDataPair,
        date: Date,
        sortIndex: Int,
    ): LineDataPair =
        lineDataPair.withPointsPart(
            date,
            part.derived,
            sortIndex,
            part.toPointsPart(),
        )
}
