/*
 * Builds a per-waypoint merge function over a map of synced waypoints. For a uuid and its stored
 * record, which may be null, it passes the data part and then the note part through
 * adapter.updateWaypoint under one transaction id.
 */
package com.garmin.sync.library.web

import shared.common.data.outcome.ap
import shared.common.device.model.record.DeviceWaypointRecord
import java.util.UUID
import com.garmin.explore.sync.library.web.SyncWaypoint

/**
 * A missing record starts as DeviceWaypointRecord() copied with the given uuid. Parts are looked
 * up by the record's own uuid, so a waypoint absent from waypointMap passes null for both parts.
 */
class WriteWaypointSyncDataToDbCompletable1(
    private val adapter: CollectionDatabaseSyncAdapter,
    private val transactionId: Int
) : (Map<UUID, SyncWaypoint>) -> (UUID, DeviceWaypointRecord?) -> DeviceWaypointRecord? {
    // Applies the waypoint's data and note parts in turn; null when the result holds no value.
    override fun invoke(waypointMap: Map<UUID, SyncWaypoint>) =
        { uuid: UUID, deviceWaypointRecord: DeviceWaypointRecord? ->
            val waypointRecord = deviceWaypointRecord ?: DeviceWaypointRecord().copy(uuid = uuid)
            (
                adapter.updateWaypoint(
                    waypoint = waypointRecord,
                    data = waypointMap[waypointRecord.uuid]?.dataPart,
                    transactionId
                    ) `ap` { adapter.updateWaypoint(it, waypointMap[waypointRecord.uuid]?.notePart, transactionId) }
                ).takeIf { it.hasValue() }?.get()
        }
}
