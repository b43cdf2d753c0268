package inject.weather;

import com.garmin.explore.deviceinteraction.weather.InReachWeatherManagerImpl;

import app.explore.di.ExploreServiceApi;

import bs.e_2;

import ut.a_2;

/**
 * Each get() call asks all three fields for a value and builds a new InReachWeatherManagerImpl
 * from them.
 */
public final class WeatherManagerFactory implements e_2<InReachWeatherManagerImpl> {
  public final a_2<ExploreServiceApi> deviceProvider;

  public final a_2<WeatherDelegate.WeatherResponseListener> configProvider;

  public final a_2<WeatherDelegate.ForecastRequestListener> delegateProvider;

  public WeatherManagerFactory(a_2<ExploreServiceApi> deviceProvider,
      a_2<WeatherDelegate.WeatherResponseListener> configProvider,
      a_2<WeatherDelegate.ForecastRequestListener> delegateProvider) {
    this.deviceProvider = deviceProvider;
    this.configProvider = configProvider;
    this.delegateProvider = delegateProvider;
  }

  public static WeatherManagerFactory create(a_2<ExploreServiceApi> deviceProvider,
      a_2<WeatherDelegate.WeatherResponseListener> configProvider,
      a_2<WeatherDelegate.ForecastRequestListener> delegateProvider) {
    return new WeatherManagerFactory(deviceProvider, configProvider, delegateProvider);
  }

  /**
   * Builds the manager directly from the given values, passing them in the order device, config,
   * delegate.
   */
  public static InReachWeatherManagerImpl newInstance(ExploreServiceApi device, WeatherDelegate.WeatherResponseListener config, WeatherDelegate.ForecastRequestListener delegate) {
    return new InReachWeatherManagerImpl(device, config, delegate);
  }

  @Override
  public InReachWeatherManagerImpl get() {
    return newInstance(deviceProvider.get(), configProvider.get(), delegateProvider.get());
  }
}
