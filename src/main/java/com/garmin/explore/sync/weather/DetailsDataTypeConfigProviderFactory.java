package com.garmin.explore.sync.weather;

import bs.e_2;

import com.garmin.explore.database.inreach.weather.dao.WeatherDao;

import app.library.entity.CollectionIdSource;

import ut.a_2;

/**
 * Supplies a DetailsDataTypeConfigProvider.Factory from a CollectionIdSource and a WeatherDao,
 * read only inside get().
 */
public final class DetailsDataTypeConfigProviderFactory implements e_2<WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory> {
  public final a_2<CollectionIdSource> collectionIdSourceProvider;

  public final a_2<WeatherDao> weatherDaoProvider;

  /**
   * settingsProvider holds the CollectionIdSource. Note the order here: the collection-id source
   * comes first, the reverse of LocationAndForecastDataTypeConfigProviderFactory.
   */
  public DetailsDataTypeConfigProviderFactory(a_2<CollectionIdSource> settingsProvider,
      a_2<WeatherDao> weatherDaoProvider) {
    this.collectionIdSourceProvider = settingsProvider;
    this.weatherDaoProvider = weatherDaoProvider;
  }

  public static DetailsDataTypeConfigProviderFactory create(
      a_2<CollectionIdSource> settingsProvider, a_2<WeatherDao> weatherDaoProvider) {
    return new DetailsDataTypeConfigProviderFactory(settingsProvider, weatherDaoProvider);
  }

  public static WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory newInstance(
      CollectionIdSource collectionIdSource, WeatherDao weatherDao) {
    return new WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory(collectionIdSource, weatherDao);
  }

  @Override
  public WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory get() {
    // Returns a new Factory on each call, reading the collection-id source before the DAO.
    return newInstance(this.collectionIdSourceProvider.get(), this.weatherDaoProvider.get());
  }
}
