/*
 * Dagger binding that builds a WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory from a
 * CollectionIdSource and a WeatherDao. get() reads both Providers, CollectionIdSource first, and
 * passes them to newInstance; nothing is cached, so each call returns a new Factory.
 */
package com.garmin.explore.sync.weather;

import dagger.internal.Factory;

import com.garmin.explore.database.inreach.weather.dao.WeatherDao;

import app.library.entity.CollectionIdSource;

import javax.inject.Provider;

public final class DetailsDataTypeConfigProviderFactory implements Factory<WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory> {
  public final Provider<CollectionIdSource> collectionIdSourceProvider;

  public final Provider<WeatherDao> weatherDaoProvider;

  /**
   * settingsProvider supplies the CollectionIdSource; both Providers are only stored here, not
   * called.
   */
  public DetailsDataTypeConfigProviderFactory(Provider<CollectionIdSource> settingsProvider,
      Provider<WeatherDao> weatherDaoProvider) {
    this.collectionIdSourceProvider = settingsProvider;
    this.weatherDaoProvider = weatherDaoProvider;
  }

  public static DetailsDataTypeConfigProviderFactory create(
      Provider<CollectionIdSource> settingsProvider, Provider<WeatherDao> weatherDaoProvider) {
    return new DetailsDataTypeConfigProviderFactory(settingsProvider, weatherDaoProvider);
  }

  /**
   * Argument order mirrors the nested Factory constructor: CollectionIdSource, then WeatherDao.
   */
  public static WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory newInstance(
      CollectionIdSource collectionIdSource, WeatherDao weatherDao) {
    return new WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory(collectionIdSource, weatherDao);
  }

  @Override
  public WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory get() {
    return newInstance(this.collectionIdSourceProvider.get(), this.weatherDaoProvider.get());
  }
}
