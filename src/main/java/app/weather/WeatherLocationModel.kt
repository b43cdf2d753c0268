/*
 * Holds one weather location with its newest and newest stale land and marine forecasts, as filled
 * by toWeatherLocationModel; uuidMissing is fixed at construction.
 */
package app.weather

import device.unit.UnitId
import geo3.GeoPoint2dDegrees
import java.util.Date
import java.util.UUID

data class WeatherLocationModel(
    val unitId: UnitId,
    val uuid: UUID?,
    val point: GeoPoint2dDegrees?,
    val name: String?,
    val modifiedTime: Date?,
    val latestLandForecast: ForecastModel?,
    val latestMarineForecast: ForecastModel?,
    val lastReceivedLandForecast: ForecastModel?,
    val lastReceivedMarineForecast: ForecastModel?,
) {
    val uuidMissing: Boolean = uuid == null
}
