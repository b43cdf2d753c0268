package weather

import app.weather.entity.RoomCapabilityWriter
import com.garmin.explore.database.inreach.weather.RoomWeatherDatabase
import com.garmin.explore.database.inreach.weather.dao.WeatherDao
import com.garmin.explore.database.inreach.weather.dao.WeatherDaoImpl

/**
 * Entry point to the weather database: hands out its daos.
 */
class WeatherDatabaseHolder(private val roomDb: RoomWeatherDatabase) {
    /** Build [WeatherDaoImpl], allowing access to the forecast and location tables. */
    fun createWeatherDao(): WeatherDao = WeatherDaoImpl(roomDb.getRoomDao())

    /** Build [RoomCapabilityWriter], allowing access to the weather capability table. */
    fun createCapabilityWriter() = RoomCapabilityWriter(roomDb.getWeatherDao())
}
