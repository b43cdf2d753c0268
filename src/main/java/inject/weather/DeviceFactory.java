/*
 * Dagger factory that builds a DeviceWeatherSource from a GdiTypeMapper. get asks the provider for
 * a mapper on every call and builds a new source each time, while newInstance does the same with a
 * mapper already in hand.
 */
package inject.weather;

import app.messaging.GdiTypeMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceFactory implements Factory<DeviceWeatherSource> {
  public final Provider<GdiTypeMapper> dependencyProvider;

  public DeviceFactory(Provider<GdiTypeMapper> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static DeviceFactory create(Provider<GdiTypeMapper> dependencyProvider) {
    return new DeviceFactory(dependencyProvider);
  }

  public static DeviceWeatherSource newInstance(GdiTypeMapper dependency) {
    return new DeviceWeatherSource(dependency);
  }

  @Override
  public DeviceWeatherSource get() {
    return newInstance(dependencyProvider.get());
  }
}
