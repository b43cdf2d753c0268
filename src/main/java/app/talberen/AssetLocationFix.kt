/*
 * Holds one position fix for a unit's tracked asset: its state, coordinates and time. The id stays
 * 0 until a key is generated.
 */
package app.talberen

import androidx.room.PrimaryKey
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetState
import device.unit.UnitId
import java.util.Date

class AssetLocationFix(
    val unitId: UnitId,
    val trackingIndex: Int,
    val assetState: AssetState,
    val latitude: Double,
    val longitude: Double,
    val timestamp: Date,
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0
) {
    companion object
}
