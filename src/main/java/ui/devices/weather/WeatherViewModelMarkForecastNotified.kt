package ui.devices.weather

import app.weather.notificationId
import app.weather2.ForecastResult

suspend fun WeatherViewModel.markForecastNotifiedSingle(): ForecastResult.DataLoaded {
    // listOfNotNull drops forecasts that are absent, so markForecastNotified can receive an empty
    // list.
    val forecastUuids = listOfNotNull(
        location?.lastReceivedLandForecast?.uuid,
        location?.lastReceivedMarineForecast?.uuid
    )
    dataSource.markForecastNotified(ids = forecastUuids, unitId = unitId)
    return ForecastResult.DataLoaded(location?.notificationId)
}
