/*
 * Holds one day's forecast summary, linked to its forecast by forecastUuid; id defaults to null
 * and every weather value is nullable.
 */
package app.weather.entity

import com.garmin.explore.devicedefs.smart.Weather.Icon
import com.garmin.explore.devicedefs.smart.Weather.Precipitation
import java.util.Date
import java.util.UUID

data class DaySummaryEntity(
	val id: Int? = null,
	val forecastUuid: UUID,
	val time: Date,
	val icon: Icon?,
	val highTemperature: Float?,
	val lowTemperature: Float?,
	val precipitationType: Precipitation?,
	val precipitationChance: Int?,
	val precipitationAmount: Int?,
	val snowfallAmount: Int?,
) {
	/**
	 * Empty companion, so companion extension functions can be declared on this type.
	 */
	companion object
}
