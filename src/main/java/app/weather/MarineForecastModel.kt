/*
 * Describes marine conditions at one moment: visibility, wind and gusts, currents, and waves.
 */
package app.weather

import units.Distance
import units.DoubleMath
import java.util.Date
import java.util.TimeZone

/**
 * Only the time is required; every other field is nullable.
 */
data class MarineForecastModel(
    val time: Date,
    val timeZone: TimeZone?,
    val visibility: Distance?,
    val windSpeed: DoubleMath?,
    val gustSpeed: DoubleMath?,
    val windDirection: Degrees?,
    val currentBearing: Degrees?,
    val currentSpeed: DoubleMath?,
    val waveBearing: Degrees?,
    val waveHeight: Distance?,
    val wavePeriod: Seconds?,
)
