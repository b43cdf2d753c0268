/*
 * Maps a SnapshotType to its nullable id and back; unknown or null ids decode as COLLECTION.
 */
package app.mapsnapshot

import com.synenex.map_snapshots_database.SnapshotType

object SnapshotTypeMapper {
    @JvmStatic
    fun toId(snapshotType: SnapshotType): Int? = snapshotType.id

    @JvmStatic
    fun fromId(value: Int?): SnapshotType =
        SnapshotType.values().firstOrNull { it.id == value } ?: SnapshotType.COLLECTION
}
