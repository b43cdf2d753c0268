/*
 * One step in the chain that updates a line: it gives the synced line's asset tracking part to the
 * adapter with the transaction id and returns an ItemUpdate.
 */
package com.garmin.explore.sync.library.web

import com.garmin.sync.library.web.CollectionDatabaseSyncAdapter
import app.sync.model.LineDataPair
import app.sync3.ItemUpdate

/** Applies the asset tracking of a synced line. */
internal class LanviMexChange(
    private val adapter: CollectionDatabaseSyncAdapter,
    private val line: SyncLine?,
    private val transactionId: Int,
) : (LineDataPair) -> ItemUpdate<LineDataPair> {
    /**
     * A null line yields a null part here, and the adapter receives that null unchanged.
     */
    override fun invoke(build: LineDataPair): ItemUpdate<LineDataPair> =
        adapter.updateLineWithSyncPart(
            build,
            line?.lanviMex,
            transactionId,
        )
}
