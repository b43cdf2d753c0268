package weather.model

import android.location.Location
import com.garmin.net.weather.model.SpeedUnit
import com.garmin.net.weather.model.TemperatureUnit
import com.garmin.net.weather.model.WeatherEnvironment

/**
 * Request weather associated with a location.
 * @param environment - Weather environment
 * @param location Location of thw weather
 * @param tempUnit Temperature units to express temperatures
 * @param speedUnit Speed units to express speeds
 * @param dailyForecastNbrDays Number of Daily Forecast days
 * @param hourlyForecastNbrHours Number of Hourly forecast hours
 * @param includeAlerts Should request alert?
 */
data class WeatherRequest(
    val environment: WeatherEnvironment,
    val location: Location,
    val xGarminData: GarminData,
    val tempUnit: TemperatureUnit,
    val speedUnit: SpeedUnit,
    var dailyForecastNbrDays: Int = 7,
    var hourlyForecastNbrHours: Int = 12,
    var includeAlerts: Boolean = true
)
