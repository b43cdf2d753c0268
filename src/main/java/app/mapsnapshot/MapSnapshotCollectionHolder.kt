/*
 * Pairs the Room database with its DAO, exposing only the DAO while keeping the database privately
 * referenced.
 */
package app.mapsnapshot

import com.synenex.map_snapshots_database.MapSnapshotCollectionDao
import com.synenex.map_snapshots_database.MapSnapshotCollectionRoomDatabase

class MapSnapshotCollectionHolder(
    private val roomDatabase: MapSnapshotCollectionRoomDatabase,
    val mapSnapshotCollectionDao: MapSnapshotCollectionDao
)
