package weather

import com.garmin.explore.devicedefs.smart.Weather

/**
 * The numbers under which the weather database stores a forecast status. A request error keeps
 * only its kind here; its error is stored in the forecast's own requestError column and joined
 * back by ForecastEntity.resolvedStatus.
 */
object WeatherStatusMapper {
    fun toCode(status: Weather.Forecast.ForecastStatus): Int = when (status) {
        Weather.Forecast.ForecastStatus.UnknownStatus -> 0
        Weather.Forecast.ForecastStatus.ReadyStatus -> 1
        is Weather.Forecast.ForecastStatus.RequestErrorStatus -> 2
        Weather.Forecast.ForecastStatus.LoadingStatus -> 3
        Weather.Forecast.ForecastStatus.StaleStatus -> 4
    }

    /**
     * A number that no status writes reads back as UnknownStatus.
     */
    fun fromCode(code: Int): Weather.Forecast.ForecastStatus = when (code) {
        1 -> Weather.Forecast.ForecastStatus.ReadyStatus
        2 -> Weather.Forecast.ForecastStatus.RequestErrorStatus(null)
        3 -> Weather.Forecast.ForecastStatus.LoadingStatus
        4 -> Weather.Forecast.ForecastStatus.StaleStatus
        else -> Weather.Forecast.ForecastStatus.UnknownStatus
    }
}
