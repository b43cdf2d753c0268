/*
 * Abstract Room database that exposes two DAO accessors: the capability writer's DAO and the
 * weather implementation's room DAO.
 */
package com.garmin.explore.database.inreach.weather

import androidx.room.RoomDatabase
import app.weather.entity.RoomCapabilityWriter
import com.garmin.explore.database.inreach.weather.dao.WeatherDaoImpl

/**
 * Room database for the weather data
 *
 */
abstract class RoomWeatherDatabase : RoomDatabase() {
  /**
   * Despite its name, this returns the capability DAO type; the weather DAO comes from getRoomDao.
   */
  abstract fun getWeatherDao(): RoomCapabilityWriter.CapabilityDao

  abstract fun getRoomDao(): WeatherDaoImpl.RoomDao
}
