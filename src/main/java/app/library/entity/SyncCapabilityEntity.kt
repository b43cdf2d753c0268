/*
 * Records which library sync capabilities each device unit supports.
 */
package app.library.entity

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import device.unit.UnitId
import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The key is unit plus capability, so each unit holds at most one row per capability; the indexed
 * id column defaults to 0 and is not part of the key.
 */
@Entity(tableName = SYNC_CAPABILITY_TABLE, primaryKeys = [SyncCapabilityColumns.COLUMN_UNIT_ID, SyncCapabilityColumns.COLUMN_CAPABILITY])
data class SyncCapabilityEntity(
    @ColumnInfo(name = SyncCapabilityColumns.COLUMN_ID, index = true)
    val id: Long = 0,

    @ColumnInfo(name = SYNC_CAPABILITY_UNIT_FOREIGN_KEY)
    val deviceUnitId: UnitId,

    @ColumnInfo(name = SyncCapabilityColumns.COLUMN_CAPABILITY)
    val capability: ExploreLibrarySyncService.SyncCapability
)
