/*
 * Opens the two pairing Room databases from an Android Context and wraps each one in its provider
 * class. Every create call runs a new database builder, so calling the same method twice yields
 * two database objects over the same file.
 */
package app.devicedata

import android.content.Context
import androidx.room.Room
import com.garmin.device.pairing.database.ConnectCapabilitiesRoomDatabase
import com.garmin.device.pairing.database.GcmCacheRoomDatabase

class PairingDatabaseProvider(private val context: Context) {

    /**
     * Creates the ConnectCapabilitiesStore.
     */
    fun createConnectCapabilitiesStore(): ConnectCapabilitiesStore {
        // The listed migrations are tried first. If no migration path covers the stored schema
        // version, Room drops and recreates the tables, and the stored data is lost.
        val roomDatabase = Room.databaseBuilder(context, ConnectCapabilitiesRoomDatabase::class.java, "connect")
            .addMigrations(*ConnectCapabilitiesRoomDatabase.Companion.getMigrations())
            .fallbackToDestructiveMigration()
            .build() as ConnectCapabilitiesRoomDatabase

        return ConnectCapabilitiesStore(roomDatabase)
    }

    /**
     * Creates the GcmCacheDaoProvider.
     */
    fun createGcmCacheDaoProvider(): GcmCacheDaoProvider {
        // Uses the same migration and destructive-fallback policy as the capabilities database,
        // stored in gcm_cache.db.
        val roomDatabase = Room.databaseBuilder(context, GcmCacheRoomDatabase::class.java, "gcm_cache.db")
            .addMigrations(*GcmCacheRoomDatabase.Companion.getMigrations())
            .fallbackToDestructiveMigration()
            .build() as GcmCacheRoomDatabase

        return GcmCacheDaoProvider(roomDatabase)
    }
}
