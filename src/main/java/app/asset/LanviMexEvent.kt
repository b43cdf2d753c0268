/*
 * One position report for a tracking index: asset state, latitude, longitude and time. The stream
 * and row ids default to null.
 */
package app.asset

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetState
import java.util.Date

data class LanviMexEvent(
    val trackingIndex: UByte,
    val assetState: AssetState,
    val latitude: Double,
    val longitude: Double,
    val timestamp: Date,
    val assetStreamRowId: AssetStreamRowId? = null,
    val rowId: EventRowId? = null
)
