package com.garmin.explore.sync.library.web

import com.garmin.sync.library.web.CollectionDatabaseSyncAdapter
import app.library.entity.WaypointEntity
import java.util.UUID
import app.sync3.chainUpdate

/**
 * We need an entry to be able to calculate an update. if there is no entity yet, we need to
 * create one.
 */
internal class WaypointUpdate(
    private val changesByUuid: Map<UUID, SyncWaypoint>,
    private val adapter: CollectionDatabaseSyncAdapter,
    private val transactionId: Int,
) : (UUID, WaypointEntity?) -> WaypointEntity? {
    override fun invoke(
        uuid: UUID,
        waypointEntity: WaypointEntity?,
    ): WaypointEntity? {
        // A waypoint that is not stored yet becomes a default entity carrying this uuid, so an
        // update can still be computed.
        val current = waypointEntity ?: WaypointEntity().copy(uuid = uuid)

        // The lookup uses current.uuid, which for an existing entity is that entity's own uuid.
        val waypoint = changesByUuid[current.uuid]

        // The data part is applied first, then the note part. The result is null unless either one
        // reports an update.
        return current
            .run {
                adapter.updateWaypointWithSyncPart(
                    this,
                    waypoint?.dataPart,
                    transactionId,
                )
            }
            .chainUpdate(
                NotePartChange(adapter, waypoint, transactionId)
            )
            .takeIf { it.isUpdated }
            ?.item
    }
}
