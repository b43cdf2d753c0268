/*
 * One time step of a marine forecast, tied to its parent by forecastUuid; id starts null and each
 * reading is nullable.
 */
package app.weather.entity

import java.util.Date
import java.util.UUID

data class MarineForecastDetailEntity(
    val id: Int? = null,
    val forecastUuid: UUID,
    val time: Date,
    val visibility: Float?,
    val windSpeed: Float?,
    val gustSpeed: Float?,
    val windBearing: Int?,
    val currentBearing: Int?,
    val currentSpeed: Float?,
    val waveBearing: Int?,
    val waveHeight: Float?,
    val wavePeriod: Int?,
) {
    companion object
}
