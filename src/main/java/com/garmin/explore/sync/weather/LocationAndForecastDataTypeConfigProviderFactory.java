package com.garmin.explore.sync.weather;

import bs.e_2;

import com.garmin.explore.database.inreach.weather.dao.WeatherDao;

import app.library.entity.CollectionIdSource;

import ut.a_2;

/**
 * Supplies a LocationAndForecastDataTypeConfigProvider itself, not a factory for one, from a
 * WeatherDao and a CollectionIdSource.
 */
public final class LocationAndForecastDataTypeConfigProviderFactory implements e_2<WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider> {
  public final a_2<WeatherDao> weatherDaoProvider;

  public final a_2<CollectionIdSource> collectionIdSourceProvider;

  /**
   * The WeatherDao comes first and settingsProvider, which holds the CollectionIdSource, second.
   * This is the reverse of DetailsDataTypeConfigProviderFactory, so check the order when copying
   * calls between them.
   */
  public LocationAndForecastDataTypeConfigProviderFactory(a_2<WeatherDao> weatherDaoProvider,
      a_2<CollectionIdSource> settingsProvider) {
    this.weatherDaoProvider = weatherDaoProvider;
    this.collectionIdSourceProvider = settingsProvider;
  }

  public static LocationAndForecastDataTypeConfigProviderFactory create(
      a_2<WeatherDao> weatherDaoProvider, a_2<CollectionIdSource> settingsProvider) {
    return new LocationAndForecastDataTypeConfigProviderFactory(weatherDaoProvider, settingsProvider);
  }

  public static WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider newInstance(
      WeatherDao weatherDao, CollectionIdSource collectionIdSource) {
    return new WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider(weatherDao, collectionIdSource);
  }

  @Override
  public WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider get() {
    // Builds a new config provider on each call; nothing is kept between calls.
    return newInstance(this.weatherDaoProvider.get(), this.collectionIdSourceProvider.get());
  }
}
