package com.garmin.explore.sync.weather;

import bs.e_2;

import com.garmin.explore.database.inreach.weather.dao.WeatherDao;

import ut.a_2;

/**
 * Supplies a WeatherSyncReceiver.ReceiverFactory that needs only a WeatherDao.
 */
public final class WeatherSyncReceiverFactory implements e_2<WeatherSyncReceiver.ReceiverFactory> {
  public final a_2<WeatherDao> weatherDaoProvider;

  public WeatherSyncReceiverFactory(a_2<WeatherDao> weatherDaoProvider) {
    this.weatherDaoProvider = weatherDaoProvider;
  }

  public static WeatherSyncReceiverFactory create(a_2<WeatherDao> weatherDaoProvider) {
    return new WeatherSyncReceiverFactory(weatherDaoProvider);
  }

  public static WeatherSyncReceiver.ReceiverFactory newInstance(WeatherDao weatherDao) {
    return new WeatherSyncReceiver.ReceiverFactory(weatherDao);
  }

  @Override
  public WeatherSyncReceiver.ReceiverFactory get() {
    // Reads the DAO and builds a new ReceiverFactory on every call.
    return newInstance(this.weatherDaoProvider.get());
  }
}
