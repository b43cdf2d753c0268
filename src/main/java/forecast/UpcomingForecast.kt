package forecast

import app.weather.WeatherLocationModel
import com.garmin.explore.devicedefs.smart.Weather

/**
 * Whether the location's upcoming (marine) forecast still asks for a notification: an
 * unacknowledged request error, or a stale forecast that is not read yet, as
 * ForecastEntity.shouldNotify decides for stored rows. No marine forecast gives false.
 */
fun WeatherLocationModel.shouldNotifyUpcomingForecast(): Boolean {
    val forecast = latestMarineForecast ?: return false
    return when (forecast.status) {
        is Weather.Forecast.ForecastStatus.RequestErrorStatus -> !forecast.errorAcknowledged
        Weather.Forecast.ForecastStatus.StaleStatus -> forecast.read != true
        else -> false
    }
}
