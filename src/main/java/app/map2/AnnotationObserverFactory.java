/*
 * Supplies a GenericPointAnnotationObserver built around a MapAnnotationController. create() only
 * stores the controller provider. get() resolves that provider and delegates to newInstance(),
 * which calls the constructor, so each get() yields a new observer that holds whatever controller
 * the provider returns.
 */
package app.map2;

import dagger.internal.Factory;

import com.garmin.mapengine.MapAnnotationController;

import ui.map.GenericPointAnnotationObserver;

import javax.inject.Provider;

public final class AnnotationObserverFactory implements Factory<GenericPointAnnotationObserver> {
  public final Provider<MapAnnotationController> annotationController;

  public AnnotationObserverFactory(Provider<MapAnnotationController> annotationController) {
    this.annotationController = annotationController;
  }

  public static AnnotationObserverFactory create(
      Provider<MapAnnotationController> annotationController) {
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
