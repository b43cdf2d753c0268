/*
 * Dagger factory that assembles an InReachWeatherManagerImpl from three dependencies: an
 * ExploreServiceApi, and the WeatherResponseListener and ForecastRequestListener nested in
 * WeatherDelegate. Arguments travel by position, with the service first, the response listener
 * second and the forecast listener third. Each get call draws one value from every provider and
 * builds a fresh manager through newInstance. Nothing is cached in this factory, so repeated get
 * calls give distinct managers.
 */
package inject.weather;

import com.garmin.explore.deviceinteraction.weather.InReachWeatherManagerImpl;

import app.explore.di.ExploreServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WeatherManagerFactory implements Factory<InReachWeatherManagerImpl> {
  public final Provider<ExploreServiceApi> deviceProvider;

  public final Provider<WeatherDelegate.WeatherResponseListener> configProvider;

  public final Provider<WeatherDelegate.ForecastRequestListener> delegateProvider;

  public WeatherManagerFactory(Provider<ExploreServiceApi> deviceProvider,
      Provider<WeatherDelegate.WeatherResponseListener> configProvider,
      Provider<WeatherDelegate.ForecastRequestListener> delegateProvider) {
    this.deviceProvider = deviceProvider;
    this.configProvider = configProvider;
    this.delegateProvider = delegateProvider;
  }

  public static WeatherManagerFactory create(Provider<ExploreServiceApi> deviceProvider,
      Provider<WeatherDelegate.WeatherResponseListener> configProvider,
      Provider<WeatherDelegate.ForecastRequestListener> delegateProvider) {
    return new WeatherManagerFactory(deviceProvider, configProvider, delegateProvider);
  }

  public static InReachWeatherManagerImpl newInstance(ExploreServiceApi device, WeatherDelegate.WeatherResponseListener config, WeatherDelegate.ForecastRequestListener delegate) {
    return new InReachWeatherManagerImpl(device, config, delegate);
  }

  @Override
  public InReachWeatherManagerImpl get() {
    return newInstance(deviceProvider.get(), configProvider.get(), delegateProvider.get());
  }
}
