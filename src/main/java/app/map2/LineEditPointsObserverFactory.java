package app.map2;

import app.map.AnnotationIdRegistry;

import bs.e_2;

import com.garmin.mapengine.MapAnnotationController;

import ui.map.MapLineEditPointsObserver;

import ut.a_2;

/**
 * Builds a new MapLineEditPointsObserver on every get(). The registry and annotation controller
 * come from their holders only when get() runs.
 */
public final class LineEditPointsObserverFactory implements e_2<MapLineEditPointsObserver> {
  public final a_2<AnnotationIdRegistry> annotationObserver;

  public final a_2<MapAnnotationController> annotationController;

  public LineEditPointsObserverFactory(a_2<AnnotationIdRegistry> annotationObserver,
      a_2<MapAnnotationController> annotationController) {
    this.annotationObserver = annotationObserver;
    this.annotationController = annotationController;
  }

  public static LineEditPointsObserverFactory create(
      a_2<AnnotationIdRegistry> annotationObserver,
      a_2<MapAnnotationController> annotationController) {
    return new LineEditPointsObserverFactory(annotationObserver, annotationController);
  }

  /**
   * The registry comes first and the controller second, matching the observer's constructor.
   */
  public static MapLineEditPointsObserver newInstance(AnnotationIdRegistry annotationObserver,
      MapAnnotationController annotationController) {
    return new MapLineEditPointsObserver(annotationObserver, annotationController);
  }

  @Override
  public MapLineEditPointsObserver get() {
    return newInstance(annotationObserver.get(), annotationController.get());
  }
}
