/*
 * Builds a MapLineEditObserver from a LineIdRegistry, a MapLineController and a LineStyleFactory.
 * The three holders passed to the constructor or to create() are kept as fields. get() calls get()
 * on each of them in the order lineStore, lineController, lineEditor, then passes the results to
 * newInstance(), which constructs a new observer per call.
 */
package app.map2;

import app.map.LineIdRegistry;
import app.map2.LineStyleFactory;

import bs.e_2;

import com.garmin.mapengine.MapLineController;

import ui.map.MapLineEditObserver;

import ut.a_2;

public final class LineEditObserverFactory implements e_2<MapLineEditObserver> {
  public final a_2<LineIdRegistry> lineStore;

  public final a_2<MapLineController> lineController;

  /**
   * The field named lineEditor yields a LineStyleFactory; ContextMetricsFactory is the factory in
   * this package that builds one.
   */
  public final a_2<LineStyleFactory> lineEditor;

  public LineEditObserverFactory(a_2<LineIdRegistry> lineStore,
      a_2<MapLineController> lineController, a_2<LineStyleFactory> lineEditor) {
    this.lineStore = lineStore;
    this.lineController = lineController;
    this.lineEditor = lineEditor;
  }

  public static LineEditObserverFactory create(a_2<LineIdRegistry> lineStore,
      a_2<MapLineController> lineController, a_2<LineStyleFactory> lineEditor) {
    return new LineEditObserverFactory(lineStore, lineController, lineEditor);
  }

  public static MapLineEditObserver newInstance(LineIdRegistry lineStore,
      MapLineController lineController, LineStyleFactory lineEditor) {
    return new MapLineEditObserver(lineStore, lineController, lineEditor);
  }

  @Override
  public MapLineEditObserver get() {
    return newInstance(lineStore.get(), lineController.get(), lineEditor.get());
  }
}
