/*
 * Holds one land forecast entry for a single time. Every reading except detailTime is nullable, so
 * callers must handle a missing value as null rather than treating it as zero.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.Weather
import java.util.Date

data class LandForecastDetail (
    val detailTime: Date,
    val icon: Weather.Icon?,
    val temperatureC: Float?,
    val feelsLikeTempC: Float?,
    val pressureMillibar: Float?,
    val windSpeedMps: Float?,
    val gustSpeedMps: Float?,
    val windBearingDegrees: UInt?,
    val humidityPercent: UInt?,
    val cloudCoverPercent: UInt?,
    val precipType: Weather.Precipitation?,
    val precipChancePercent: UInt?,
    val precipAmountMm: UInt?,
    val snowfallAmountMm: UInt?,
)
