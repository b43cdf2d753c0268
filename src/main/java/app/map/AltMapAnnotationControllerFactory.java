/*
 * Dagger factory that supplies a MapAnnotationController by pulling a RegionSettingsSource from
 * mapProvider and handing it to MapControllers.createCalloutController. The static newInstance
 * does the same for a caller that already holds a source.
 */
package app.map;

import com.garmin.mapengine.MapAnnotationController;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AltMapAnnotationControllerFactory implements Factory<MapAnnotationController> {
  public final Provider<RegionSettingsSource> mapProvider;

  public AltMapAnnotationControllerFactory(Provider<RegionSettingsSource> mapProvider) {
    this.mapProvider = mapProvider;
  }

  public static AltMapAnnotationControllerFactory create(Provider<RegionSettingsSource> mapProvider) {
    return new AltMapAnnotationControllerFactory(mapProvider);
  }

  public static MapAnnotationController newInstance(RegionSettingsSource mapSource) {
    // checkNotNullFromProvides throws NullPointerException if createCalloutController returns
    // null, so get never yields null.
    return Preconditions.checkNotNullFromProvides(MapControllers.createCalloutController(mapSource));
  }

  @Override
  public MapAnnotationController get() {
    return newInstance(mapProvider.get());
  }
}
