package app.map2;

import bs.e_2;

import com.garmin.mapengine.MapAnnotationController;

import ui.map.ElevationProfileMapAnnotationObserver;

import ut.a_2;

/**
 * Builds an ElevationProfileMapAnnotationObserver from one MapAnnotationController, the same type
 * MapAnnotationObserverFactory takes first. Each get() makes a new observer.
 */
public final class ElevationProfileMapAnnotationObserverFactory implements e_2<ElevationProfileMapAnnotationObserver> {
  public final a_2<MapAnnotationController> controllerProvider;

  public ElevationProfileMapAnnotationObserverFactory(
      a_2<MapAnnotationController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  public static ElevationProfileMapAnnotationObserverFactory create(
      a_2<MapAnnotationController> controllerProvider) {
    return new ElevationProfileMapAnnotationObserverFactory(controllerProvider);
  }

  public static ElevationProfileMapAnnotationObserver newInstance(
      MapAnnotationController controllerProvider) {
    return new ElevationProfileMapAnnotationObserver(controllerProvider);
  }
  
  @Override
  public ElevationProfileMapAnnotationObserver get() {
    return newInstance(controllerProvider.get());
  }
}
