/*
 * Dagger factory that supplies a MapLineController by applying
 * MapControllers.createMeasureLineController to the RegionSettingsSource in mapProvider.
 */
package app.map;

import com.garmin.mapengine.MapLineController;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThirdMapLineControllerFactory implements Factory<MapLineController> {
  /**
   * Stored once by the constructor and read again on each get.
   */
  public final Provider<RegionSettingsSource> mapProvider;

  public ThirdMapLineControllerFactory(Provider<RegionSettingsSource> mapProvider) {
    this.mapProvider = mapProvider;
  }

  public static ThirdMapLineControllerFactory create(Provider<RegionSettingsSource> mapProvider) {
    return new ThirdMapLineControllerFactory(mapProvider);
  }

  public static MapLineController newInstance(RegionSettingsSource mapSource) {
    // Throws NullPointerException if createMeasureLineController returns null.
    return Preconditions.checkNotNullFromProvides(MapControllers.createMeasureLineController(mapSource));
  }

  @Override
  public MapLineController get() {
    return newInstance(mapProvider.get());
  }
}
