/*
 * Dagger factory for IncomingInReachWeatherProtobufDelegate, which needs a DeviceWeatherSource and
 * a WeatherDelegate. create stores the two providers. Each get call pulls one value from each
 * provider, in that order, and passes them to newInstance, which builds a new delegate every time.
 * Callers that already hold both dependencies can call newInstance directly.
 */
package inject.weather;

import com.garmin.explore.deviceinteraction.weather.IncomingInReachWeatherProtobufDelegate;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IncomingWeatherDelegateFactory implements Factory<IncomingInReachWeatherProtobufDelegate> {
  public final Provider<DeviceWeatherSource> inputProvider;

  public final Provider<WeatherDelegate> configProvider;

  public IncomingWeatherDelegateFactory(Provider<DeviceWeatherSource> inputProvider,
      Provider<WeatherDelegate> configProvider) {
    this.inputProvider = inputProvider;
    this.configProvider = configProvider;
  }

  public static IncomingWeatherDelegateFactory create(Provider<DeviceWeatherSource> inputProvider,
      Provider<WeatherDelegate> configProvider) {
    return new IncomingWeatherDelegateFactory(inputProvider, configProvider);
  }

  public static IncomingInReachWeatherProtobufDelegate newInstance(DeviceWeatherSource input,
      WeatherDelegate config) {
    return new IncomingInReachWeatherProtobufDelegate(input, config);
  }

  @Override
  public IncomingInReachWeatherProtobufDelegate get() {
    return newInstance(inputProvider.get(), configProvider.get());
  }
}
