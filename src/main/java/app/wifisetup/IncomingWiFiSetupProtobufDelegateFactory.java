/*
 * Dagger factory that builds an IncomingWiFiSetupProtobufDelegate from a
 * WifiSetupServiceModelAdapter and a WifiSetupService. get reads adapterProvider, then
 * configProvider, and passes both through newInstance to the delegate's constructor. It produces a
 * new delegate per call, with no null check.
 */
package app.wifisetup;

import com.garmin.explore.deviceinteraction.wifi.IncomingWiFiSetupProtobufDelegate;
import com.garmin.explore.deviceinteraction.wifi.WifiSetupServiceModelAdapter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IncomingWiFiSetupProtobufDelegateFactory implements Factory<IncomingWiFiSetupProtobufDelegate> {
  public final Provider<WifiSetupServiceModelAdapter> adapterProvider;

  /**
   * Yields the WifiSetupService that newInstance passes as the delegate's second constructor
   * argument.
   */
  public final Provider<WifiSetupService> configProvider;

  public IncomingWiFiSetupProtobufDelegateFactory(Provider<WifiSetupServiceModelAdapter> adapterProvider, Provider<WifiSetupService> configProvider) {
    this.adapterProvider = adapterProvider;
    this.configProvider = configProvider;
  }

  public static IncomingWiFiSetupProtobufDelegateFactory create(
      Provider<WifiSetupServiceModelAdapter> adapterProvider, Provider<WifiSetupService> configProvider) {
    return new IncomingWiFiSetupProtobufDelegateFactory(adapterProvider, configProvider);
  }

  public static IncomingWiFiSetupProtobufDelegate newInstance(WifiSetupServiceModelAdapter adapter,
      WifiSetupService wifiSetupService) {
    return new IncomingWiFiSetupProtobufDelegate(adapter, wifiSetupService);
  }

  @Override
  public IncomingWiFiSetupProtobufDelegate get() {
    // Each new delegate holds whatever the two providers return at the moment of the call.
    return newInstance(adapterProvider.get(), configProvider.get());
  }
}
