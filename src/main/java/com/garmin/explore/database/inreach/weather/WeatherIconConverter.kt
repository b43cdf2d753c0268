package com.garmin.explore.database.inreach.weather

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.Weather
import weather.dbIntValue

/**
 * Converter for [Weather.Icon] to and from [Integer] for database storage
 *
 */
class WeatherIconConverter : EnumNumConverter<Weather.Icon, Int>(
  Weather.Icon.values(),
  ::dbIntValue
)
