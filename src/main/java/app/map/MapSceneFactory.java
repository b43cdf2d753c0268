/*
 * Dagger factory that creates a MapEngineLayerFactory from a MapDeviceInfo, a
 * MapOverlay.OverlayFactory and a LockedTimestamp. get pulls one value from each provider and
 * passes them, in that order, through newInstance to the MapEngineLayerFactory constructor.
 */
package app.map;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapSceneFactory implements Factory<MapEngineLayerFactory> {
  public final Provider<MapDeviceInfo> coreProvider;

  /**
   * Supplies the nested OverlayFactory type from MapOverlay, which newInstance receives as
   * layerFactory.
   */
  public final Provider<MapOverlay.OverlayFactory> sceneDepProvider;

  public final Provider<LockedTimestamp> stateProvider;

  public MapSceneFactory(Provider<MapDeviceInfo> coreProvider,
      Provider<MapOverlay.OverlayFactory> sceneDepProvider, Provider<LockedTimestamp> stateProvider) {
    this.coreProvider = coreProvider;
    this.sceneDepProvider = sceneDepProvider;
    this.stateProvider = stateProvider;
  }

  public static MapSceneFactory create(Provider<MapDeviceInfo> coreProvider,
      Provider<MapOverlay.OverlayFactory> sceneDepProvider, Provider<LockedTimestamp> stateProvider) {
    return new MapSceneFactory(coreProvider, sceneDepProvider, stateProvider);
  }

  public static MapEngineLayerFactory newInstance(MapDeviceInfo deviceInfo,
      MapOverlay.OverlayFactory layerFactory, LockedTimestamp timeStamp) {
    // This is a plain constructor call, so there is no null check, and a new MapEngineLayerFactory
    // is built on every get.
    return new MapEngineLayerFactory(deviceInfo, layerFactory, timeStamp);
  }

  @Override
  public MapEngineLayerFactory get() {
    return newInstance(coreProvider.get(), sceneDepProvider.get(), stateProvider.get());
  }
}
