/*
 * Stateless Dagger factory that returns a new WifiSetupServiceModelAdapter from its no-argument
 * constructor on each get. IncomingWiFiSetupProtobufDelegateFactory takes that type through its
 * adapterProvider.
 */
package app.wifisetup;

import com.garmin.explore.deviceinteraction.wifi.WifiSetupServiceModelAdapter;

import dagger.internal.Factory;

public final class WifiSetupServiceModelAdapterFactory implements Factory<WifiSetupServiceModelAdapter> {
  /**
   * INSTANCE is created once, when this holder is first initialized by a getInstance call.
   */
  public static final class InstanceHolder {
    public static final WifiSetupServiceModelAdapterFactory INSTANCE = new WifiSetupServiceModelAdapterFactory();

    public static WifiSetupServiceModelAdapterFactory getInstance() {
      return INSTANCE;
    }
  }

  public static WifiSetupServiceModelAdapterFactory getInstance() {
    return InstanceHolder.getInstance();
  }

  public static WifiSetupServiceModelAdapter newInstance() {
    return new WifiSetupServiceModelAdapter();
  }

  @Override
  public WifiSetupServiceModelAdapter get() {
    return newInstance();
  }
}
