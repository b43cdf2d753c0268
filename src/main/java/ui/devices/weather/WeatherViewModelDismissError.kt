package ui.devices.weather

import app.weather2.ForecastEvent
import app.weather2.ForecastResult

suspend fun WeatherViewModel.dismissError(event: ForecastEvent): ForecastResult.ClickDismissError {
    // Refresh and pause acknowledge the land forecast error, resume acknowledges the marine one; a
    // missing uuid or any other event gives false.
    val isDataCleared = when (event) {
        is ForecastEvent.RefreshEvent, is ForecastEvent.ScreenPausedEvent -> location?.latestLandForecast?.uuid?.let { dataSource.acknowledgeForecastError(it) } ?: false
        is ForecastEvent.ScreenResumedEvent -> location?.latestMarineForecast?.uuid?.let { dataSource.acknowledgeForecastError(it) } ?: false
        else -> false
    }
    return ForecastResult.ClickDismissError(isDataCleared)
}
