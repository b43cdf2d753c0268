package app.asset

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetState
import device.unit.UnitId
import java.util.Date

/**
 * Keyed by unitId rather than a stream row id, unlike LanviMexEvent.
 */
data class RealtimeLanviMexEvent(
    val unitId: UnitId,
    val trackingIndex: UByte,
    val assetState: AssetState,
    val latitude: Double,
    val longitude: Double,
    val timestamp: Date,
    val rowId: EventRowId? = null
)
