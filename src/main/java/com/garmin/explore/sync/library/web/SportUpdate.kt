/*
 * Applies a synced sport part to a line pair through withSport. It passes the caller's date and
 * sort index plus the part's derived value, sport and sub sport.
 */
package com.garmin.explore.sync.library.web

import java.util.Date
import app.sync.model.LineDataPair
import app.sync.model.withSport
import sync.model.SyncRecord

/** Applies a sport part to a line. */
internal class SportUpdate(private val part: SyncRecord.Sport) :
    (LineDataPair, Date, Int) -> LineDataPair {
    /**
     * The sport and sub sport are always taken together from the same part.
     */
    override fun invoke(
        lineDataPair: LineDataPair,
        date: Date,
        sortIndex: Int,
    ): LineDataPair =
        lineDataPair.withSport(
            date,
            part.derived,
            sortIndex,
            part.sport,
            part.subSport
        )
}
