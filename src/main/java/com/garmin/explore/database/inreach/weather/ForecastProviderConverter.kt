package com.garmin.explore.database.inreach.weather

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.Weather
import weather.dbIntValue

/**
 * Converts [Weather.Forecast.Provider] enum values to and from Integers for database storage
 *
 */
class ForecastProviderConverter : EnumNumConverter<Weather.Forecast.Provider, Int>(
  Weather.Forecast.Provider.values(),
  ::dbIntValue
)
