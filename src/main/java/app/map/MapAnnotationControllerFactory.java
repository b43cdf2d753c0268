/*
 * Dagger factory that supplies a MapAnnotationController by feeding the RegionSettingsSource from
 * mapProvider to MapControllers.createAnnotationController.
 */
package app.map;

import com.garmin.mapengine.MapAnnotationController;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapAnnotationControllerFactory implements Factory<MapAnnotationController> {
  public final Provider<RegionSettingsSource> mapProvider;

  public MapAnnotationControllerFactory(Provider<RegionSettingsSource> mapProvider) {
    this.mapProvider = mapProvider;
  }

  public static MapAnnotationControllerFactory create(Provider<RegionSettingsSource> mapProvider) {
    return new MapAnnotationControllerFactory(mapProvider);
  }

  public static MapAnnotationController newInstance(RegionSettingsSource mapSource) {
    // Wrapped in checkNotNullFromProvides, so a null from createAnnotationController surfaces here
    // as a NullPointerException rather than later at an injection site.
    return Preconditions.checkNotNullFromProvides(MapControllers.createAnnotationController(mapSource));
  }

  @Override
  public MapAnnotationController get() {
    return newInstance(mapProvider.get());
  }
}
