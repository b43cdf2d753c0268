package inject.weather;

import app.messaging.GdiTypeMapper;

import bs.e_2;

import ut.a_2;

/**
 * Each get() call builds a new DeviceWeatherSource from the provided mapper.
 */
public final class DeviceFactory implements e_2<DeviceWeatherSource> {
  public final a_2<GdiTypeMapper> dependencyProvider;

  public DeviceFactory(a_2<GdiTypeMapper> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static DeviceFactory create(a_2<GdiTypeMapper> dependencyProvider) {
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
