/*
 * An asset summary with a name and color, for one tracking index and time; the stream row id
 * defaults to null.
 */
package app.asset

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetType
import java.util.Date

data class AssetSummaryModel(
    val assetType: AssetType,
    val trackingIndex: UByte,
    val color: UInt,
    val name: String,
    val timestamp: Date,
    val assetStreamRowId: AssetStreamRowId? = null
)
