package model

import app.inreach.model.ForecastDaySummary
import app.inreach.model.LocationEdit
import com.garmin.explore.devicedefs.smart.Weather

/**
 * One weather item that a weather item reference carries: a saved location's edit, a forecast, or one
 * part of a forecast's details (a day summary, a land or a marine forecast detail).
 */
sealed class WeatherItem {
    data class Location(val location: LocationEdit) : WeatherItem()

    data class Forecast(val forecast: Weather.Forecast) : WeatherItem()

    data class DaySummary(val daySummary: ForecastDaySummary) : WeatherItem()

    data class LandForecastDetail(val landForecastDetail: app.inreach.model.LandForecastDetail) : WeatherItem()

    data class MarineForecastDetail(val marineForecastDetail: app.inreach.model.MarineForecastDetail) : WeatherItem()
}
