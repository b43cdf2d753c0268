/*
 * Holds the forecast summary for one day, with high and low temperatures and precipitation
 * details.
 */
package app.weather

import com.garmin.explore.devicedefs.smart.Weather.Icon
import com.garmin.explore.devicedefs.smart.Weather.Precipitation
import java.util.Date
import java.util.TimeZone

/**
 * Only the date is required; every other field is nullable.
 */
data class DaySummaryModel(
    val time: Date,
    val timeZone: TimeZone?,
    val icon: Icon?,
    val high: Celsius?,
    val low: Celsius?,
    val precipitationType: Precipitation?,
    val precipitationChance: Percentage?,
    val precipitationAmount: Millimeter?,
    val snowfallAmount: Millimeter?,
)
