/*
 * Builds and holds a Room database for tracking data and exposes its stream DAO. The builder
 * factory decides where the database lives. createHolder wires in a file-backed factory.
 * createTrackingStore adds migrations and destructive fallback before building. The lazy tracker
 * keeps one DAO for the holder's lifetime.
 */
package lanvimex

import android.content.Context
import androidx.room.Room
import app.asset.TrackingRepository
import app.talberen.LanviMexStreamDaoProvider
import com.garmin.explore.cache.database.RoomLanviMexDatabase

class LanviMexDatabaseHolder internal constructor(
    private val context: Context,
    private val databaseBuilderFactory: DatabaseBuilderFactory<RoomLanviMexDatabase>,
) {
    /**
     * Each direct call builds a separate database instance, independent of the one behind tracker.
     */
    fun createTrackingStore(): LanviMexStreamDaoProvider {
        // If no registered migration covers the stored schema version, Room drops and recreates
        // the tables, so existing tracking data is lost instead of the open failing.
        val database = databaseBuilderFactory.createBuilder(context)
            .addMigrations(*RoomLanviMexDatabase.getMigrations())
            .fallbackToDestructiveMigration()
            .build()

        return LanviMexStreamDaoProvider(roomDb = database)
    }

    /**
     * This property calls createTrackingStore on first read only, so all accesses share one database
     * instance.
     */
    val tracker: TrackingRepository by lazy { createTrackingStore().createStreamDao() }

    companion object {
        /**
         * Uses a fixed database file name, so every holder created here opens the same on-disk
         * database.
         */
        fun createHolder(application: Context) = LanviMexDatabaseHolder(
            application,
            FileDatabaseBuilderFactory("asset_tracking.db")
        )
    }

    internal class FileDatabaseBuilderFactory(private val name: String) : DatabaseBuilderFactory<RoomLanviMexDatabase> {
        override fun createBuilder(context: Context) = Room.databaseBuilder(
            context,
            RoomLanviMexDatabase::class.java,
            name
        )
    }
}
