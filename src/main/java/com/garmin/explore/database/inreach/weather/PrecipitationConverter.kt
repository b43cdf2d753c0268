package com.garmin.explore.database.inreach.weather

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.Weather
import weather.dbIntValue

/**
 * Converters for [Weather.Precipitation] to and from [Integer] for database variables
 *
 */
class PrecipitationConverter : EnumNumConverter<Weather.Precipitation, Int>(
  Weather.Precipitation.values(),
  ::dbIntValue
)
