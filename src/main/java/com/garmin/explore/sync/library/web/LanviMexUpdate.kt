/*
 * Applies a synced asset tracking part to a line pair through withAssetTypes. It uses the caller's
 * date and sort index together with the part's derived value, tracking type and asset type.
 */
package com.garmin.explore.sync.library.web

import java.util.Date
import app.sync.model.LineDataPair
import app.sync.model.withAssetTypes
import sync.model.SyncRecord

/** Applies an asset tracking part to a line. */
internal class LanviMexUpdate(private val part: SyncRecord.LanviMex) :
    (LineDataPair, Date, Int) -> LineDataPair {
    /**
     * Both the tracking type and the asset type are taken from the same part on each call.
     */
    override fun invoke(
        lineDataPair: LineDataPair,
        date: Date,
        sortIndex: Int,
    ): LineDataPair =
        lineDataPair.withAssetTypes(
            date,
            part.derived,
            sortIndex,
            part.trackingType,
            part.assetType,
        )
}
