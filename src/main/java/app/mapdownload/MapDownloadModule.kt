/*
 * Wires map download storage together with no shared state: a context yields the factory, the
 * factory builds a new database on every call, and the DAO providers read from whatever database
 * instance they are given.
 */
package app.mapdownload

import android.content.Context
import com.garmin.explore.mapdownload.database.MapDownloadDatabase
import com.garmin.explore.mapdownload.database.dao.MapDownloadDao
import mapdownload.query.MapTypeDisplayNameStore

object MapDownloadModule {

    fun provideMapDownloadDatabase(
        databaseFactory: MapDownloadDatabaseFactory
    ): MapDownloadDatabase {
        return databaseFactory.createDatabase()
    }

    /**
     * Returns the item DAO typed as MapTypeDisplayNameStore.
     */
    fun provideMapDownloadSyncDao(mapDownloadDatabase: MapDownloadDatabase): MapTypeDisplayNameStore =
        mapDownloadDatabase.getItemDao()

    fun provideMapDownloadDao(mapDownloadDatabase: MapDownloadDatabase): MapDownloadDao {
        return mapDownloadDatabase.getMapDownloadDao()
    }

    fun provideDatabaseFactory(
        context: Context
    ): MapDownloadDatabaseFactory {
        return MapDownloadDatabaseFactory(context)
    }
}
