/*
 * Stores one asset stream as a Room row; the stream and session ids are kept as strings, and
 * streamIdString is indexed for lookups.
 */
package app.talberen

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.TrackingEventType
import device.unit.UnitId

/**
 * An id of 0 lets Room assign the key on insert, and toAssetStreamEntity writes 0 when the model
 * has no row id.
 */
@Entity
data class AssetStreamEntity(
    val unitId: UnitId,
    @ColumnInfo(index = true)
    val streamIdString: String,
    val sessionIdString: String,
    val trackingType: TrackingEventType,
    val isCurrent: Boolean,
    val expectedEntityCount: Int,
    @PrimaryKey(autoGenerate = true)
    val id: Long,
) {
    companion object
}
