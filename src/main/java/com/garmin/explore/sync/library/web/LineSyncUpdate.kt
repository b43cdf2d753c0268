/*
 * Computes the synced version of one line, keyed by uuid. It starts from the stored entity and
 * proto, or from a new entity of the configured line type. The adapter first applies the points
 * part. Then summary, stats, display, sport and asset tracking changes run in turn through
 * chainUpdate, each with the same synced line and transaction id. The resulting pair is returned
 * only if the final ItemUpdate reports isUpdated; otherwise the result is null.
 */
package com.garmin.explore.sync.library.web

import com.garmin.sync.library.web.CollectionDatabaseSyncAdapter
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import app.library.entity.LineEntity
import java.util.UUID
import app.sync.model.LineDataPair
import app.sync3.chainUpdate

/**
 * We need an entry to be able to calculate an update. if there is no entity yet, we need to
 * create one
 */
internal class LineSyncUpdate(
    private val dbLineType: LineType,
    private val changesByUuid: Map<UUID, SyncLine>,
    private val adapter: CollectionDatabaseSyncAdapter,
    private val transactionId: Int,
) : (UUID, LineEntity?, LibraryLineDataProto.LineData) -> LineDataPair? {
    override fun invoke(
        uuid: UUID,
        lineEntity: LineEntity?,
        existingProto: LibraryLineDataProto.LineData,
    ): LineDataPair? {
        // A missing entity is replaced so that an update can still be computed against the
        // existing proto.
        val current =
            LineDataPair(
                lineEntity ?: LineEntity(uuid, dbLineType),
                existingProto
            )

        // This is null when changesByUuid has no entry for the uuid, and then every step receives
        // a null part.
        val line = changesByUuid[uuid]

        return current
            .run {
                // The points step runs first and produces the ItemUpdate on which the later steps
                // are chained.
                adapter.updateLineWithSyncPart(
                    this,
                    line?.points,
                    transactionId,
                )
            }
            .chainUpdate(
                SummaryChange(adapter, line, transactionId)
            )
            .chainUpdate(
                StatsChange(adapter, line, transactionId)
            )
            .chainUpdate(
                DisplayChange(adapter, line, transactionId)
            )
            .chainUpdate(
                SportChange(adapter, line, transactionId)
            )
            .chainUpdate(
                LanviMexChange(adapter, line, transactionId)
            )
            .takeIf { it.isUpdated }
            ?.item
    }
}
