package com.garmin.explore.database.inreach.weather

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.Weather
import weather.dbIntValue

/**
 * Converts [Weather.Forecast.Type] to and from Integers for database storage
 *
 */
class ForecastTypeConverter : EnumNumConverter<Weather.Forecast.Type, Int>(
  Weather.Forecast.Type.values(),
  ::dbIntValue
)
