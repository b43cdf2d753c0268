/*
 * Per-stream view with row id, session, unit, event and summary counts, and a current flag.
 */
package app.asset

import app.inreach.model.AssetSessionId
import device.unit.UnitId

data class AssetStreamState(
    val id: AssetStreamRowId,
    val sessionId: AssetSessionId,
    val unitId: UnitId,
    val trackingEventCount: UInt,
    val summaryCount: UInt,
    val isCurrent: Boolean
)
