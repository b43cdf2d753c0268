package app.weather.dto

import android.location.Location
import weather.model.WeatherValue

//  * @property airQuality The air quality (may be null)
//  * @property description A brief description of the forecasted weather
//  * @property icon The integer representation of the weather icon (may be null)
//  * @property precipProbability The precipitation probability (may be null) as an [Int]
//  * @property temperature The temperature at the hour as [WeatherValue]
//  * @property uvIndex The ultraviolet index at the hour
//  * @property wind The wind predicted for the hour as [Wind]
//  * @property dewPoint The dew point predicted for the hour as [WeatherValue]
//  * @property epochSeconds The epoch time in seconds of the hourly forecast
//  * @property location The location of the hourly forecast
//  * @property timestamp The timestamp of the forecast data.
//  * @property relativeHumidity The relative humidity (may be null) as a [Double]
data class HourForecast(
    val timestamp: Long,
    val location: Location,
    val epochSeconds: Int?,
    val description: String?,
    val icon: Int?,
    val temperature: WeatherValue?,
    val precipProbability: Int?,
    val wind: Wind?,
    val dewPoint: WeatherValue?,
    val airQuality: Int?,
    val uvIndex: Double?,
    val relativeHumidity: Double?,
) {
    // Leaves out timestamp and location
    override fun toString(): String =
        "HourForecastDTO(epochSeconds=$epochSeconds, description=$description, icon=$icon, temperature=$temperature" +
            ", precipProbability=$precipProbability, wind=$wind, dewPoint=$dewPoint, airQuality=$airQuality, uvIndex=" +
            "$uvIndex, relativeHumidity=$relativeHumidity)"
}
