/*
 * Applies a synced display part to a line pair through withColorIndex. It passes the caller's date
 * and sort index along with the part's derived value and color.
 */
package com.garmin.explore.sync.library.web

import java.util.Date
import app.sync.model.LineDataPair
import app.sync.model.withColorIndex
import sync.model.SyncRecord

/** Applies a display part to a line. */
internal class Display2Update(private val part: SyncRecord.Display2) :
    (LineDataPair, Date, Int) -> LineDataPair {
    /**
     * Only the date and sort index come from the caller; every other argument is read from the
     * part held by this instance.
     */
    override fun invoke(
        lineDataPair: LineDataPair,
        date: Date,
        sortIndex: Int,
    ): LineDataPair =
        lineDataPair.withColorIndex(
            date,
            part.derived,
            sortIndex,
            part.color,
        )
}
