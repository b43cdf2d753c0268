/*
 * Dagger binding that builds a WeatherSyncReceiver.ReceiverFactory from a WeatherDao. create
 * stores the Provider, and each get() reads it once and passes the DAO to newInstance, so every
 * call returns a new ReceiverFactory.
 */
package com.garmin.explore.sync.weather;

import dagger.internal.Factory;

import com.garmin.explore.database.inreach.weather.dao.WeatherDao;

import javax.inject.Provider;

public final class WeatherSyncReceiverFactory implements Factory<WeatherSyncReceiver.ReceiverFactory> {
  public final Provider<WeatherDao> weatherDaoProvider;

  public WeatherSyncReceiverFactory(Provider<WeatherDao> weatherDaoProvider) {
    this.weatherDaoProvider = weatherDaoProvider;
  }

  public static WeatherSyncReceiverFactory create(Provider<WeatherDao> weatherDaoProvider) {
    return new WeatherSyncReceiverFactory(weatherDaoProvider);
  }

  public static WeatherSyncReceiver.ReceiverFactory newInstance(WeatherDao weatherDao) {
    return new WeatherSyncReceiver.ReceiverFactory(weatherDao);
  }

  @Override
  public WeatherSyncReceiver.ReceiverFactory get() {
    return newInstance(this.weatherDaoProvider.get());
  }
}
