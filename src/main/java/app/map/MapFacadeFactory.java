/*
 * Dagger factory that produces an ElevationService by passing a LockedTimestamp and a
 * MapDeviceInfo, in that order, to MapEngineFactory.createMapElevationProvider.
 */
package app.map;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapFacadeFactory implements Factory<ElevationService> {
  public final Provider<LockedTimestamp> settingsProvider;

  public final Provider<MapDeviceInfo> coreProvider;

  public MapFacadeFactory(Provider<LockedTimestamp> settingsProvider,
      Provider<MapDeviceInfo> coreProvider) {
    this.settingsProvider = settingsProvider;
    this.coreProvider = coreProvider;
  }

  public static MapFacadeFactory create(Provider<LockedTimestamp> settingsProvider,
      Provider<MapDeviceInfo> coreProvider) {
    return new MapFacadeFactory(settingsProvider, coreProvider);
  }

  public static ElevationService newInstance(LockedTimestamp settings, MapDeviceInfo core) {
    // The result is null-checked, so a null throws NullPointerException from
    // checkNotNullFromProvides instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(MapEngineFactory.createMapElevationProvider(settings, core));
  }

  @Override
  public ElevationService get() {
    // settingsProvider is read before coreProvider, matching the parameter order.
    return newInstance(settingsProvider.get(), coreProvider.get());
  }
}
