/*
 * Stores one asset summary row, linked to its stream by the indexed assetId, where 0 means no
 * stream row. The color is kept as a signed Int.
 */
package app.talberen

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetType
import java.util.Date

@Entity
class AssetSummary(
    val assetType: AssetType,
    val trackingIndex: Int,
    val color: Int,
    val name: String,
    val timestamp: Date,
    @ColumnInfo(index = true)
    val assetId: Long,
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0
) {
    companion object
}
