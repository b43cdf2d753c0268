/*
 * Opens the named Room database file and wraps it with its DAO in a holder; each createHolder call
 * runs buildDatabase, so it opens a new database instance.
 */
package app.mapsnapshot

import android.content.Context
import androidx.room.Room
import com.synenex.map_snapshots_database.MapSnapshotCollectionRoomDatabase

class MapSnapshotDatabaseFactory(
    private val context: Context
) {
    fun createHolder(): MapSnapshotCollectionHolder {
        val database = buildDatabase()
        val dao = database.dao()
        return MapSnapshotCollectionHolder(database, dao)
    }

    fun buildDatabase(): MapSnapshotCollectionRoomDatabase {
        // With destructive fallback, a schema version change that has no migration drops and
        // recreates the stored tables instead of failing.
        return Room.databaseBuilder(
            context,
            MapSnapshotCollectionRoomDatabase::class.java,
            "map_snapshot_collection.db"
        )
            .fallbackToDestructiveMigration()
            .build()
    }
}
