/*
 * Companion factories that create the database holder from a context. They then read the tracking
 * repository and the hunt repository from database objects that have already been built.
 */
package app.injection

import android.content.Context
import app.asset.TrackingRepository
import lanvimex.LanviMexDatabaseHolder
import app.library.entity.HuntRepository
import com.garmin.explore.library.database.CollectionDatabase

/**
 * Provides database objects.
 */
abstract class DatabaseModule {
    companion object {
        @JvmStatic
        fun createDatabaseFactory(context: Context): LanviMexDatabaseHolder {
            // Delegates entirely to the holder's createHolder, passing the context through
            // unchanged.
            return LanviMexDatabaseHolder.createHolder(context)
        }

        @JvmStatic
        fun openDatabase(databaseFactory: LanviMexDatabaseHolder): TrackingRepository {
            return databaseFactory.tracker
        }

        @JvmStatic
        fun getCollectionDao(collectionDatabase: CollectionDatabase): HuntRepository {
            return collectionDatabase.huntCollectionDao
        }
    }
}
