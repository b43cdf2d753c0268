/*
 * Creates ElevationProfileMapAnnotationObserver objects around a MapAnnotationController. The
 * factory keeps one provider. get() asks it for a controller and wraps that in a new observer,
 * while newInstance does the same for a controller the caller already has.
 */
package app.map2;

import dagger.internal.Factory;

import com.garmin.mapengine.MapAnnotationController;

import ui.map.ElevationProfileMapAnnotationObserver;

import javax.inject.Provider;

public final class ElevationProfileMapAnnotationObserverFactory implements Factory<ElevationProfileMapAnnotationObserver> {
  public final Provider<MapAnnotationController> controllerProvider;

  public ElevationProfileMapAnnotationObserverFactory(
      Provider<MapAnnotationController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  public static ElevationProfileMapAnnotationObserverFactory create(
      Provider<MapAnnotationController> controllerProvider) {
    return new ElevationProfileMapAnnotationObserverFactory(controllerProvider);
  }

  /**
   * Its parameter is named controllerProvider but holds the controller itself, not a Provider.
   */
  public static ElevationProfileMapAnnotationObserver newInstance(
      MapAnnotationController controllerProvider) {
    return new ElevationProfileMapAnnotationObserver(controllerProvider);
  }
  
  @Override
  public ElevationProfileMapAnnotationObserver get() {
    return newInstance(controllerProvider.get());
  }
}
