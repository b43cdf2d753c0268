/*
 * Stores one tracking event row: an asset's position, state and time at a tracking index, linked
 * to its stream by the indexed assetId.
 */
package app.talberen

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetState
import java.util.Date

/**
 * An assetId of 0 means no stream row, and toTrackingEvent writes 0 for a null row id.
 */
@Entity
class TrackingEvent(
    val trackingIndex: Int,
    val assetState: AssetState,
    val latitude: Double,
    val longitude: Double,
    val timestamp: Date,
    @ColumnInfo(index = true)
    val assetId: Long,
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0
) {
    companion object
}
