package app.weather.dto

import android.location.Location
import weather.model.WeatherValue

//  * Represents the forecasted or observed wind.
//  *
//  * @property direction The wind direction
//  * @property speed The [WeatherValue] wind speed
//  * @property directionDegrees The wind direction in degrees
//  * @property epochSeconds The epoch time the wind is forecasted or observed at (may be null)
//  * @property location The location of the wind data
//  * @property timestamp The timestamp of the wind data.
data class Wind (
    val timestamp: Long,
    val location: Location,
    val epochSeconds: Int?,
    val speed: WeatherValue?,
    val direction: String?,
    val directionDegrees: Int?,
) {
    /**
     * Unlike the other weather DTOs, this keeps timestamp and location in the output. It differs
     * from the data class default only in the WindDTO name.
     */
    override fun toString(): String =
        "WindDTO(timestamp=$timestamp, location=$location, epochSeconds=$epochSeconds, speed=$speed, direction=" +
            "$direction, directionDegrees=$directionDegrees)"
}
