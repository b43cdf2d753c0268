/*
 * Builds the Room database for map downloads from a context, registering the stepwise migrations
 * and recreating the schema when no migration path applies.
 */
package app.mapdownload

import android.content.Context
import androidx.room.Room
import com.garmin.explore.mapdownload.database.MapDownloadDatabase

class MapDownloadDatabaseFactory(private val context: Context) {

    fun createDatabase(): MapDownloadDatabase {
        return Room.databaseBuilder(context, MapDownloadDatabase::class.java, DATABASE_NAME)
            .addMapDownloadMigrations()
            .fallbackToDestructiveMigration()
            .build()
    }

    companion object {
        private const val DATABASE_NAME = "map_download.db"
    }
}
