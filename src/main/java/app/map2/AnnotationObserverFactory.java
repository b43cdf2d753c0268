package app.map2;

import bs.e_2;

import com.garmin.mapengine.MapAnnotationController;

import ui.map.GenericPointAnnotationObserver;

import ut.a_2;

/**
 * Each get() builds a new GenericPointAnnotationObserver. The controller is read from its holder
 * at that moment, not when this factory is constructed.
 */
public final class AnnotationObserverFactory implements e_2<GenericPointAnnotationObserver> {
  public final a_2<MapAnnotationController> annotationController;

  public AnnotationObserverFactory(a_2<MapAnnotationController> annotationController) {
    this.annotationController = annotationController;
  }

  public static AnnotationObserverFactory create(
      a_2<MapAnnotationController> annotationController) {
    return new AnnotationObserverFactory(annotationController);
  }

  public static GenericPointAnnotationObserver newInstance(
      MapAnnotationController annotationController) {
    return new GenericPointAnnotationObserver(annotationController);
  }

  @Override
  public GenericPointAnnotationObserver get() {
    return newInstance(annotationController.get());
  }
}
