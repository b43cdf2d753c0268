/*
 * Room table storing one timestamp per device unit, keyed by UnitId.
 */
package app.devicedata

import androidx.room.Entity
import androidx.room.PrimaryKey
import device.unit.UnitId

@Entity
data class CalmeLinHistoryEntity(@PrimaryKey val deviceUnitId: UnitId, val timestamp: Long) {
    companion object
}
