package database2

import android.content.Context
import androidx.room.Room
import com.garmin.explore.database.inreach.livetrack.RoomLiveTrackDatabase
import com.garmin.explore.database.inreach.messages.RoomMessagesDatabase
import com.garmin.explore.database.inreach.weather.RoomWeatherDatabase
import database3.MessagesDatabaseAccess
import database3.withMessagesMigrations
import di.providers.InReachTrackDatabase
import di.providers.withLiveTrackMigrations
import weather.WeatherDatabaseHolder

/**
 * Each create call builds a new Room database and wrapper, with no caching, so callers should keep
 * the result rather than call again.
 */
class DatabaseProvider(
    private val context: Context
) {

    fun createLiveTrackStore(): InReachTrackDatabase {
        // Each store uses its own file name, so the three databases never share a file.
        val trackDatabase = Room.databaseBuilder(
            context, RoomLiveTrackDatabase::class.java, "live_track.db"
        )
            .withLiveTrackMigrations()
            .fallbackToDestructiveMigration()
            .build() as RoomLiveTrackDatabase
        // The wrapper takes the concrete Room class, hence the cast after build().
        return InReachTrackDatabase(trackDatabase)
    }

    fun createMessagesStore(): MessagesDatabaseAccess {
        val trackDatabase = Room.databaseBuilder(
            context, RoomMessagesDatabase::class.java, "messages.db"
        )
            .withMessagesMigrations()
            .fallbackToDestructiveMigration()
            .build() as RoomMessagesDatabase
        return MessagesDatabaseAccess(trackDatabase)
    }

    /**
     * Unlike the other two stores, no migrations are added to this builder.
     */
    fun createWeatherStore(): WeatherDatabaseHolder {
        val trackDatabase = Room.databaseBuilder(
            context, RoomWeatherDatabase::class.java, "weather.db"
        ).fallbackToDestructiveMigration().build() as RoomWeatherDatabase
        return WeatherDatabaseHolder(trackDatabase)
    }
}
