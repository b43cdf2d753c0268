package app.map;

import com.garmin.mapengine.MapAnnotationController;

import bs.h_2;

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
    return h_2.f(MapControllers.createAnnotationController(mapSource));
  }

  @Override
  public MapAnnotationController get() {
    return newInstance(mapProvider.get());
  }
}
