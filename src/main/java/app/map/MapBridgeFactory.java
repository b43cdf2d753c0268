/*
 * Dagger factory that turns a MapDeviceInfo into a ViewportProvider via
 * MapEngineFactory.createMapConfigurationStore. The static builder is named createBridge instead
 * of newInstance, but get uses it the same way.
 */
package app.map;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapBridgeFactory implements Factory<ViewportProvider> {
  public final Provider<MapDeviceInfo> coreProvider;

  public MapBridgeFactory(Provider<MapDeviceInfo> coreProvider) {
    this.coreProvider = coreProvider;
  }

  public static ViewportProvider createBridge(MapDeviceInfo deviceInfo) {
    // Throws NullPointerException if the store factory returns null.
    return Preconditions.checkNotNullFromProvides(MapEngineFactory.createMapConfigurationStore(deviceInfo));
  }

  public static MapBridgeFactory create(Provider<MapDeviceInfo> coreProvider) {
    return new MapBridgeFactory(coreProvider);
  }

  @Override
  public ViewportProvider get() {
    return createBridge(coreProvider.get());
  }
}
