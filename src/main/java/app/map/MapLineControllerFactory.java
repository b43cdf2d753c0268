/*
 * Dagger factory that supplies a MapLineController built by
 * MapControllers.createBorderLineController from the RegionSettingsSource in mapProvider.
 */
package app.map;

import com.garmin.mapengine.MapLineController;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapLineControllerFactory implements Factory<MapLineController> {
  public final Provider<RegionSettingsSource> mapProvider;

  public MapLineControllerFactory(Provider<RegionSettingsSource> mapProvider) {
    this.mapProvider = mapProvider;
  }

  public static MapLineControllerFactory create(Provider<RegionSettingsSource> mapProvider) {
    return new MapLineControllerFactory(mapProvider);
  }

  public static MapLineController newInstance(RegionSettingsSource mapSource) {
    // checkNotNullFromProvides turns a null controller into a NullPointerException; otherwise the
    // controller is returned as is.
    return Preconditions.checkNotNullFromProvides(MapControllers.createBorderLineController(mapSource));
  }

  @Override
  public MapLineController get() {
    // Each get reads mapProvider anew.
    return newInstance(mapProvider.get());
  }
}
