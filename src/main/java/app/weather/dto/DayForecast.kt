package app.weather.dto

import android.location.Location
import weather.model.WeatherValue

//  * @property dayOfWeek The day of the week
//  * @property description A brief description of the forecasted weather
//  * @property icon The integer representation of the weather icon (may be null)
//  * @property precipProbability The precipitation probability (may be null) as an [Int]
//  * @property tempHigh The high temperature of the day as [WeatherValue]
//  * @property tempLow The low temperature of the day as [WeatherValue]
//  * @property summary A brief summary of the forecasted weather
//  * @property location The location of the daily forecast
//  * @property timestamp The timestamp of the forecast data.
data class DayForecast(
    val timestamp: Long,
    val location: Location,
    val dayOfWeek: Int?,
    val icon: Int?,
    val tempHigh: WeatherValue?,
    val tempLow: WeatherValue?,
    val precipProbability: Int?,
    val description: String?,
    val summary: String?,
) {
    // Leaves out timestamp and location
    override fun toString(): String =
        "DayForecastDTO(dayOfWeek=$dayOfWeek, icon=$icon, tempHigh=$tempHigh, tempLow=$tempLow" +
            ", precipProbability=$precipProbability, description=$description, summary=$summary)"
}
