/*
 * Builds the cache.db Room database with its registered migrations and wraps it in a
 * CacheDaoProvider.
 */
package app.talberen

import android.content.Context
import androidx.room.Room
import com.garmin.explore.cache.database.RoomCacheDatabase

class CacheDatabaseFactory internal constructor(private val context: Context) {
    fun buildCacheDaoProvider(): CacheDaoProvider {
        val builder = Room.databaseBuilder(context, RoomCacheDatabase::class.java, "cache.db")
            .addMigrations(*RoomCacheDatabase.getMigrations())

        // When no registered migration covers a schema change, Room drops and recreates the tables
        // and the cached data is lost; each call opens a new database instance.
        return CacheDaoProvider(builder.fallbackToDestructiveMigration().build())
    }
}
