package app.weather.dto

import android.location.Location
import weather.model.WeatherValue

//  * @property locationName The name of the location
//  * @property location The location of the conditions
//  * @property temperature The current temperature as [WeatherValue]
//  * @property feelsLikeTemp The current apparent (feels like) temperature as [WeatherValue]
//  * @property dewPoint The current dew point temperature as [WeatherValue]
//  * @property relativeHumidity The current relative humidity as a [Double]
//  * @property windChill The current wind chill value (may be null) as [WeatherValue]
//  * @property realFeel The current real feel value (may be null) as [WeatherValue]
//  * @property realFeelShade The current shaded real feel value (may be null) as [WeatherValue]
//  * @property wind The current wind as [Wind]
//  * @property icon The integer representation of the weather icon (may be null)
//  * @property description The brief description of the conditions
//  * @property timestamp The timestamp of the conditions data.
data class CurrentConditions(
    val timestamp: Long,
    val location: Location,
    val epochSeconds: Int?,
    val temperature: WeatherValue?,
    val description: String?,
    val icon: Int?,
    val feelsLikeTemp: WeatherValue?,
    val dewPoint: WeatherValue?,
    val windChill: WeatherValue?,
    val relativeHumidity: Double?,
    val wind: Wind?,
    val locationName: String?,
    val realFeel: WeatherValue?,
    val realFeelShade: WeatherValue?,
) {
    // Leaves out timestamp, location and locationName
    override fun toString(): String =
        "ConditionsDTO(epochSeconds=$epochSeconds, temperature=$temperature, description=$description, icon=$icon" +
            ", feelsLikeTemp=$feelsLikeTemp, dewPoint=$dewPoint, windChill=$windChill, relativeHumidity=$relativeHumidity" +
            ", wind=$wind, realFeel=$realFeel, realFeelShade=$realFeelShade)"
}
