package inject.weather;

import com.garmin.explore.deviceinteraction.weather.IncomingInReachWeatherProtobufDelegate;

import bs.e_2;

import ut.a_2;

/**
 * Each get() call asks both fields for a value and builds a new delegate from them.
 */
public final class IncomingWeatherDelegateFactory implements e_2<IncomingInReachWeatherProtobufDelegate> {
  public final a_2<DeviceWeatherSource> inputProvider;

  public final a_2<WeatherDelegate> configProvider;

  public IncomingWeatherDelegateFactory(a_2<DeviceWeatherSource> inputProvider,
      a_2<WeatherDelegate> configProvider) {
    this.inputProvider = inputProvider;
    this.configProvider = configProvider;
  }

  public static IncomingWeatherDelegateFactory create(a_2<DeviceWeatherSource> inputProvider,
      a_2<WeatherDelegate> configProvider) {
    return new IncomingWeatherDelegateFactory(inputProvider, configProvider);
  }

  /**
   * Builds the delegate directly from the given values, with input first and config second.
   */
  public static IncomingInReachWeatherProtobufDelegate newInstance(DeviceWeatherSource input,
      WeatherDelegate config) {
    return new IncomingInReachWeatherProtobufDelegate(input, config);
  }

  @Override
  public IncomingInReachWeatherProtobufDelegate get() {
    return newInstance(inputProvider.get(), configProvider.get());
  }
}
