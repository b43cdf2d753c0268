/*
 * Holds one marine forecast entry for a single time, with visibility, wind, current and wave
 * readings. Each reading is nullable, so any of them may be missing.
 */
package app.inreach.model

import java.util.Date

data class MarineForecastDetail (
    val detailTime: Date,
    val visibilityMeters: Float?,
    val windSpeedMps: Float?,
    val gustSpeedMps: Float?,
    val windBearingDegrees: UInt?,
    val currentBearingDegrees: UInt?,
    val currentSpeedMps: Float?,
    val waveBearingDegrees: UInt?,
    val waveHeightMeters: Float?,
    val wavePeriodSeconds: UInt?,
)
