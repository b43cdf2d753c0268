package app.library.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * This unique index on the raw symbol value is what makes a repeated symbol conflict on insert.
 */
@Entity(
    tableName = RECENT_WAYPOINT_SYMBOL_TABLE,
    indices = [
        Index(
            name = "${RECENT_WAYPOINT_SYMBOL_TABLE}_${RecentRenbeDexColumns.COLUMN_SYMBOL_RAW_VALUE}_index",
            value = [RecentRenbeDexColumns.COLUMN_SYMBOL_RAW_VALUE],
            unique = true
        )
    ]
)
data class RecentRenbeDexEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = RecentRenbeDexColumns.COLUMN_ID)
    val id: Long,

    @ColumnInfo(name = RecentRenbeDexColumns.COLUMN_SYMBOL_RAW_VALUE)
    val rawSymbol: Int
) {
    /**
     * Passing id 0 lets Room assign the next id on insert.
     */
    constructor(rawSymbol: Int) : this(
        0,
        rawSymbol
    )
}
