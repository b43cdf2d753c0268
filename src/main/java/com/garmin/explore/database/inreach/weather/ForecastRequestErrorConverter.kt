package com.garmin.explore.database.inreach.weather

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.Weather
import weather.dbIntValue

/**
 * Converts [Weather.Forecast.RequestError] enums to and from Integers for database storage
 *
 */
class ForecastRequestErrorConverter : EnumNumConverter<Weather.Forecast.RequestError, Int>(
  Weather.Forecast.RequestError.values(),
  ::dbIntValue
)
