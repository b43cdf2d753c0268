/*
 * One step in the chain that updates a waypoint: it gives the synced waypoint's note part to the
 * adapter with the transaction id and returns an ItemUpdate.
 */
package com.garmin.explore.sync.library.web

import com.garmin.sync.library.web.CollectionDatabaseSyncAdapter
import app.library.entity.WaypointEntity
import app.sync3.ItemUpdate

/** Applies the note part of a synced waypoint. */
internal class NotePartChange(
    private val adapter: CollectionDatabaseSyncAdapter,
    private val waypoint: SyncWaypoint?,
    private val transactionId: Int,
) : (WaypointEntity) -> ItemUpdate<WaypointEntity> {
    /**
     * With no synced waypoint, the note part passed to the adapter is null.
     */
    override fun invoke(build: WaypointEntity): ItemUpdate<WaypointEntity> =
        adapter.updateWaypointWithSyncPart(
            build,
            waypoint?.notePart,
            transactionId,
        )
}
