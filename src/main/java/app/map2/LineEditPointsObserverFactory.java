/*
 * Supplies a MapLineEditPointsObserver built from an AnnotationIdRegistry and a
 * MapAnnotationController. The constructor and create() only keep the two providers. get()
 * resolves the registry first, then the controller, and passes both to newInstance(), which calls
 * the observer's constructor, so each get() returns a new observer.
 */
package app.map2;

import app.map.AnnotationIdRegistry;

import dagger.internal.Factory;

import com.garmin.mapengine.MapAnnotationController;

import ui.map.MapLineEditPointsObserver;

import javax.inject.Provider;

public final class LineEditPointsObserverFactory implements Factory<MapLineEditPointsObserver> {
  /**
   * Although it is named annotationObserver, this field yields an AnnotationIdRegistry, which is
   * the first constructor argument of MapLineEditPointsObserver.
   */
  public final Provider<AnnotationIdRegistry> annotationObserver;

  public final Provider<MapAnnotationController> annotationController;

  public LineEditPointsObserverFactory(Provider<AnnotationIdRegistry> annotationObserver,
      Provider<MapAnnotationController> annotationController) {
    this.annotationObserver = annotationObserver;
    this.annotationController = annotationController;
  }

  public static LineEditPointsObserverFactory create(
      Provider<AnnotationIdRegistry> annotationObserver,
      Provider<MapAnnotationController> annotationController) {
    return new LineEditPointsObserverFactory(annotationObserver, annotationController);
  }

  public static MapLineEditPointsObserver newInstance(AnnotationIdRegistry annotationObserver,
      MapAnnotationController annotationController) {
    return new MapLineEditPointsObserver(annotationObserver, annotationController);
  }

  @Override
  public MapLineEditPointsObserver get() {
    return newInstance(annotationObserver.get(), annotationController.get());
  }
}
