/*
 * Dagger factory that supplies a MapAnnotationController by calling its constructor directly with
 * the RegionSettingsSource from mapProvider.
 */
package app.map;

import com.garmin.mapengine.MapAnnotationController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DirectMapAnnotationControllerFactory implements Factory<MapAnnotationController> {
  public final Provider<RegionSettingsSource> mapProvider;

  public DirectMapAnnotationControllerFactory(Provider<RegionSettingsSource> mapProvider) {
    this.mapProvider = mapProvider;
  }

  public static DirectMapAnnotationControllerFactory create(
      Provider<RegionSettingsSource> mapProvider) {
    return new DirectMapAnnotationControllerFactory(mapProvider);
  }

  public static MapAnnotationController newInstance(RegionSettingsSource mapSource) {
    // Unlike the other MapAnnotationController factories here, this one has no
    // checkNotNullFromProvides wrapper, because a constructor call cannot return null.
    return new MapAnnotationController(mapSource);
  }

  @Override
  public MapAnnotationController get() {
    return newInstance(mapProvider.get());
  }
}
