/*
 * Room row of active_lines_settings holding one sync flag per device unit. The primary key allows
 * at most one row per unit.
 */
package activeline.storage

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import device.unit.UnitId

@Entity(tableName = "active_lines_settings")
data class ActiveLineSettingsEntity(
    @PrimaryKey
    @ColumnInfo(name = "deviceUnitId")
    val deviceUnitId: UnitId,
    @ColumnInfo(name = "syncActiveLines")
    val syncActiveLines: Boolean
)
