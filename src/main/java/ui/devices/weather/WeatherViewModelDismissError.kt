/*
 * Asks the weather data source to acknowledge a forecast error and wraps whether data was cleared
 * in a dismiss result.
 */
package ui.devices.weather

import app.weather2.ForecastEvent
import app.weather2.ForecastResult

suspend fun WeatherViewModel.dismissError(event: ForecastEvent): ForecastResult.ClickDismissErrorResult {
    // Refresh and pause events use the latest land forecast and resume uses the marine one; a null
    // location, forecast or uuid, or any other event, gives false.
    val isDataCleared = when (event) {
        is ForecastEvent.RefreshEvent, is ForecastEvent.ScreenPausedEvent -> weatherLocation?.latestLandForecast?.uuid?.let { weatherDataSource.acknowledgeForecastError(it) } ?: false
        is ForecastEvent.ScreenResumedEvent -> weatherLocation?.latestMarineForecast?.uuid?.let { weatherDataSource.acknowledgeForecastError(it) } ?: false
        else -> false
    }
    return ForecastResult.ClickDismissErrorResult(isDataCleared)
}
