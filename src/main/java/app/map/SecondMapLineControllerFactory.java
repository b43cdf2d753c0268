/*
 * Dagger factory that supplies a MapLineController by applying
 * MapControllers.createGridLineController to the RegionSettingsSource in mapProvider.
 */
package app.map;

import com.garmin.mapengine.MapLineController;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecondMapLineControllerFactory implements Factory<MapLineController> {
  public final Provider<RegionSettingsSource> mapProvider;

  public SecondMapLineControllerFactory(Provider<RegionSettingsSource> mapProvider) {
    this.mapProvider = mapProvider;
  }

  public static SecondMapLineControllerFactory create(
      Provider<RegionSettingsSource> mapProvider) {
    return new SecondMapLineControllerFactory(mapProvider);
  }

  public static MapLineController newInstance(RegionSettingsSource mapSource) {
    // Has the same shape as MapLineControllerFactory and ThirdMapLineControllerFactory; only this
    // call differs. Each of the three binds a different creation method to the same
    // MapLineController type.
    return Preconditions.checkNotNullFromProvides(MapControllers.createGridLineController(mapSource));
  }

  @Override
  public MapLineController get() {
    return newInstance(mapProvider.get());
  }
}
