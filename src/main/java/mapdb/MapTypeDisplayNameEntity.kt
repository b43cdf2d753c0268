package mapdb

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The display name ([value]) of one map type ([key]), as the map download service names it.
 */
@Entity(tableName = "map_type_display_names")
data class MapTypeDisplayNameEntity(
    @PrimaryKey val key: String,
    val value: String,
)
