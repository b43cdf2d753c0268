/*
 * One step in the chain that updates a line: it passes the synced line's summary part and the
 * transaction id to the adapter and returns an ItemUpdate.
 */
package com.garmin.explore.sync.library.web

import com.garmin.sync.library.web.CollectionDatabaseSyncAdapter
import app.sync.model.LineDataPair
import app.sync3.ItemUpdate

/** Applies the summary of a synced line. */
internal class SummaryChange(
    private val adapter: CollectionDatabaseSyncAdapter,
    private val line: SyncLine?,
    private val transactionId: Int,
) : (LineDataPair) -> ItemUpdate<LineDataPair> {
    /**
     * If the line is null, the adapter receives a null summary part.
     */
    override fun invoke(build: LineDataPair): ItemUpdate<LineDataPair> =
        adapter.updateLineWithSyncPart(
            build,
            line?.summary,
            transactionId,
        )
}
