/*
 * Holds one timed detail entry of a land forecast, linked to its forecast by forecastUuid; id
 * defaults to null and every measurement is nullable.
 */
package app.weather.entity

import com.garmin.explore.devicedefs.smart.Weather.Icon
import com.garmin.explore.devicedefs.smart.Weather.Precipitation
import java.util.Date
import java.util.UUID

data class LandForecastDetailEntity(
	val id: Int? = null,
	val forecastUuid: UUID,
	val time: Date,
	val icon: Icon?,
	val temperature: Float?,
	val feelsLikeTemperature: Float?,
	val pressure: Float?,
	val windSpeed: Float?,
	val gustSpeed: Float?,
	val windBearing: Int?,
	val humidity: Int?,
	val cloudCover: Int?,
	val precipitationType: Precipitation?,
	val precipitationChance: Int?,
	val precipitationAmount: Int?,
	val snowfallAmount: Int?,
) {
	/**
	 * Empty companion for companion extension functions.
	 */
	companion object
}
