/*
 * Holds one line by UUID with an optional unit id and six optional record parts (points, summary,
 * stats, display, sport, lanviMex); SupportedPart lists six part kinds.
 */
package com.garmin.explore.sync.library.web

import device.unit.UnitId
import java.util.UUID
import sync.model.SyncRecord

data class SyncLine(
    val uuid: UUID,
    val unitId: UnitId?,
    val points: SyncRecord.Points?,
    val summary: SyncRecord.Summary?,
    val stats: SyncRecord.Stats?,
    val display: SyncRecord.Display2?,
    val sport: SyncRecord.Sport?,
    val lanviMex: SyncRecord.LanviMex?
) {
    enum class SupportedPart {
        POINTS,
        SUMMARY,
        STATS,
        DISPLAY,
        SPORT,
        ASSET_TRACKING
    }
}
