/*
 * Tracking view of a stream: row id, session, unit, tracked dog and device counts, current flag.
 */
package app.asset

import app.inreach.model.AssetSessionId
import device.unit.UnitId

data class TrackingStreamState(
    val id: AssetStreamRowId,
    val sessionId: AssetSessionId,
    val unitId: UnitId,
    val trackedDogsCount: UInt,
    val trackedDevicesCount: UInt,
    val isCurrent: Boolean
)
