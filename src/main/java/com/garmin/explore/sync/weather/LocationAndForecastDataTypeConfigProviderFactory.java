/*
 * Dagger binding that builds a WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider
 * directly, unlike DetailsDataTypeConfigProviderFactory, which builds a nested Factory. get()
 * reads the WeatherDao Provider and then the CollectionIdSource Provider and passes both to
 * newInstance, yielding a new config provider on every call.
 */
package com.garmin.explore.sync.weather;

import dagger.internal.Factory;

import com.garmin.explore.database.inreach.weather.dao.WeatherDao;

import app.library.entity.CollectionIdSource;

import javax.inject.Provider;

public final class LocationAndForecastDataTypeConfigProviderFactory implements Factory<WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider> {
  public final Provider<WeatherDao> weatherDaoProvider;

  public final Provider<CollectionIdSource> collectionIdSourceProvider;

  /**
   * Order here is WeatherDao then CollectionIdSource, the reverse of
   * DetailsDataTypeConfigProviderFactory; settingsProvider is the CollectionIdSource Provider.
   */
  public LocationAndForecastDataTypeConfigProviderFactory(Provider<WeatherDao> weatherDaoProvider,
      Provider<CollectionIdSource> settingsProvider) {
    this.weatherDaoProvider = weatherDaoProvider;
    this.collectionIdSourceProvider = settingsProvider;
  }

  public static LocationAndForecastDataTypeConfigProviderFactory create(
      Provider<WeatherDao> weatherDaoProvider, Provider<CollectionIdSource> settingsProvider) {
    return new LocationAndForecastDataTypeConfigProviderFactory(weatherDaoProvider, settingsProvider);
  }

  public static WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider newInstance(
      WeatherDao weatherDao, CollectionIdSource collectionIdSource) {
    return new WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider(weatherDao, collectionIdSource);
  }

  @Override
  public WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider get() {
    return newInstance(this.weatherDaoProvider.get(), this.collectionIdSourceProvider.get());
  }
}
