/*
 * Extension helpers that decide whether a location's stored land and marine forecasts are still
 * current, and that map between the device forecast type and LandForecastType. Each expiry check
 * compares a forecast end time, or the last hourly entry, against the current clock on every call.
 * Results therefore change as time passes, with no state kept. The hasCurrent checks build on the
 * matching isExpired check. isMarineLastEnabled compares the creation times of the latest land and
 * marine forecasts.
 */
package app.weather

import com.garmin.explore.devicedefs.smart.Weather
import devices.weather.LandForecastType
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * True only when a forecast exists, holds hourly or day-summary data, and has an end time still in
 * the future.
 */
fun WeatherLocationModel.hasCurrentReceivedLandForecast(): Boolean =
    lastReceivedLandForecast != null &&
        (lastReceivedLandForecast.landForecasts.isNotEmpty() || lastReceivedLandForecast.daySummaries.isNotEmpty()) &&
        !isLandForecastExpired()

/**
 * A missing forecast or a missing end time counts as expired.
 */
fun WeatherLocationModel.isLandForecastExpired(): Boolean =
    lastReceivedLandForecast?.endTime?.before(Date()) ?: true

/**
 * Relies on landForecasts being sorted by time ascending, as toForecastModel does, so last() is
 * the latest hourly entry.
 */
fun WeatherLocationModel.isLandForecastDetailsExpired(): Boolean =
    lastReceivedLandForecast == null ||
        lastReceivedLandForecast.landForecasts.isEmpty() ||
        lastReceivedLandForecast.landForecasts.last().time.before(Date())

fun Weather.Forecast.ForecastStatus.isLandRefreshType(): Boolean =
    when (this) {
        is Weather.Forecast.ForecastStatus.RequestErrorStatus -> false
        Weather.Forecast.ForecastStatus.LoadingStatus -> false
        Weather.Forecast.ForecastStatus.StaleStatus -> false
        Weather.Forecast.ForecastStatus.ReadyStatus -> true
        Weather.Forecast.ForecastStatus.UnknownStatus -> true
    }

fun LandForecastType.toForecastType(): com.garmin.explore.devicedefs.smart.Weather.Forecast.Type =
    when (this) {
        LandForecastType.Basic -> com.garmin.explore.devicedefs.smart.Weather.Forecast.Type.BASIC
        LandForecastType.Premium -> com.garmin.explore.devicedefs.smart.Weather.Forecast.Type.PREMIUM
    }

/**
 * Any other type, such as MARINE, falls back to Basic.
 */
fun com.garmin.explore.devicedefs.smart.Weather.Forecast.Type.toLandForecastType(): LandForecastType =
    when (this) {
        com.garmin.explore.devicedefs.smart.Weather.Forecast.Type.BASIC -> LandForecastType.Basic
        com.garmin.explore.devicedefs.smart.Weather.Forecast.Type.PREMIUM -> LandForecastType.Premium
        else -> LandForecastType.Basic
    }

fun WeatherLocationModel.hasCurrentReceivedMarineForecast(): Boolean =
    lastReceivedMarineForecast != null &&
        lastReceivedMarineForecast.marineForecasts.isNotEmpty() &&
        !isMarineForecastExpired()

fun WeatherLocationModel.isMarineForecastExpired(): Boolean =
    lastReceivedMarineForecast?.endTime?.before(Date()) ?: true

fun Weather.Forecast.ForecastStatus.isMarineRefreshType(): Boolean =
    when (this) {
        is Weather.Forecast.ForecastStatus.RequestErrorStatus -> false
        Weather.Forecast.ForecastStatus.ReadyStatus -> false
        Weather.Forecast.ForecastStatus.UnknownStatus -> false
        Weather.Forecast.ForecastStatus.StaleStatus -> false
        Weather.Forecast.ForecastStatus.LoadingStatus -> true
    }

/**
 * Example: a latest land forecast created 3 s after the latest marine one gives true; 10 s or more
 * apart, or either forecast missing, gives false.
 */
val WeatherLocationModel.isMarineLastEnabled: Boolean
    get() =
        latestLandForecast != null &&
            latestMarineForecast != null &&
            latestLandForecast.areForecastTimesClose(latestMarineForecast)

// Two forecasts count as created together when less than ten seconds apart.
private fun ForecastModel.areForecastTimesClose(forecast: ForecastModel): Boolean {
    val timeDiffMillis = abs(createdTime.time - forecast.createdTime.time)
    val timeProximityThresholdMillis = TimeUnit.SECONDS.toMillis(10)
    return timeDiffMillis < timeProximityThresholdMillis
}
