/*
 * Describes land weather at one moment, with Celsius temperatures, wind, and precipitation chance
 * and amounts in whole-number wrappers.
 */
package app.weather

import com.garmin.explore.devicedefs.smart.Weather.Icon
import com.garmin.explore.devicedefs.smart.Weather.Precipitation
import units.DoubleMath
import java.util.Date
import java.util.TimeZone

/**
 * Only the time is required; every measurement, including the time zone, is nullable.
 */
data class LandForecastModel(
    val time: Date,
    val timeZone: TimeZone?,
    val icon: Icon?,
    val temperature: Celsius?,
    val feelsLikeTemperature: Celsius?,
    val windSpeed: DoubleMath?,
    val windDirection: Degrees?,
    val precipitationType: Precipitation?,
    val precipitationChance: Percentage?,
    val precipitationAmount: Millimeter?,
    val snowfallAmount: Millimeter?,
)
