/*
 * Static providers turn a Context into a factory, the factory into a holder, and the holder into
 * its DAO; provideHolder goes through createHolder, so every call builds a separate database
 * instance.
 */
package app.mapsnapshot

import android.content.Context
import com.synenex.map_snapshots_database.MapSnapshotCollectionDao

abstract class MapSnapshotDatabaseModule {
    companion object {
        @JvmStatic
        fun createDatabaseFactory(context: Context): MapSnapshotDatabaseFactory {
            return MapSnapshotDatabaseFactory(context)
        }

        @JvmStatic
        fun provideHolder(
            databaseFactory: MapSnapshotDatabaseFactory
        ): MapSnapshotCollectionHolder {
            return databaseFactory.createHolder()
        }

        @JvmStatic
        fun provideDao(database: MapSnapshotCollectionHolder): MapSnapshotCollectionDao {
            return database.mapSnapshotCollectionDao
        }
    }
}
