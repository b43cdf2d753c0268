/*
 * Marks the location's last received land and marine forecasts as notified for this unit and
 * returns the location's notification id.
 */
package ui.devices.weather

import app.weather.notificationId
import app.weather2.ForecastResult

suspend fun WeatherViewModel.markForecastNotifiedSingle(): ForecastResult.DataLoadedResult {
    // listOfNotNull drops absent uuids, so zero, one or two ids are passed on.
    val forecastUuids = listOfNotNull(
        weatherLocation?.lastReceivedLandForecast?.uuid,
        weatherLocation?.lastReceivedMarineForecast?.uuid
    )
    weatherDataSource.markForecastNotified(forecastUuids, unitId)
    return ForecastResult.DataLoadedResult(weatherLocation?.notificationId())
}
