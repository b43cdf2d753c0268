package app.map2;

import app.map.AnnotationIdRegistry;
import app.map.LineIdRegistry;
import app.map2.LineStyleFactory;
import app.map.RegionSettingsSource;

import app.collections2.LineSummaryRepository;

import bs.e_2;

import com.garmin.mapengine.MapAnnotationController;
import com.garmin.mapengine.MapLineController;

import library.LibraryLineMapper;

import linedata.LineDataStore;

import ui.map.MapLines;

import ut.a_2;

/**
 * Builds a MapLineObserverFactory from ten dependencies. Nothing is cached here, so every get()
 * call yields a new MapLineObserverFactory.
 */
public final class MapLayersFactory implements e_2<MapLineObserverFactory> {
  public final a_2<MapLines> lines;

  public final a_2<MapLineController> lineController;

  public final a_2<MapAnnotationController> annotationController;

  public final a_2<LibraryLineMapper> viewport;

  public final a_2<LineDataStore> settings;

  public final a_2<LineIdRegistry> lineStore;

  public final a_2<AnnotationIdRegistry> annotationObserver;

  public final a_2<RegionSettingsSource> trackSource;

  public final a_2<LineSummaryRepository> pointSource;

  public final a_2<LineStyleFactory> lineEditor;

  public MapLayersFactory(a_2<MapLines> lines, a_2<MapLineController> lineController,
      a_2<MapAnnotationController> annotationController,
      a_2<LibraryLineMapper> viewport, a_2<LineDataStore> settings,
      a_2<LineIdRegistry> lineStore, a_2<AnnotationIdRegistry> annotationObserver,
      a_2<RegionSettingsSource> trackSource, a_2<LineSummaryRepository> pointSource,
      a_2<LineStyleFactory> lineEditor) {
    this.lines = lines;
    this.lineController = lineController;
    this.annotationController = annotationController;
    this.viewport = viewport;
    this.settings = settings;
    this.lineStore = lineStore;
    this.annotationObserver = annotationObserver;
    this.trackSource = trackSource;
    this.pointSource = pointSource;
    this.lineEditor = lineEditor;
  }

  /**
   * Wraps the ten holders without calling get() on any of them, so nothing is resolved until get()
   * runs.
   */
  public static MapLayersFactory create(a_2<MapLines> lines,
      a_2<MapLineController> lineController,
      a_2<MapAnnotationController> annotationController,
      a_2<LibraryLineMapper> viewport, a_2<LineDataStore> settings,
      a_2<LineIdRegistry> lineStore, a_2<AnnotationIdRegistry> annotationObserver,
      a_2<RegionSettingsSource> trackSource, a_2<LineSummaryRepository> pointSource,
      a_2<LineStyleFactory> lineEditor) {
    return new MapLayersFactory(lines, lineController, annotationController, viewport, settings, lineStore, annotationObserver, trackSource, pointSource, lineEditor);
  }

  /**
   * Argument order must match the MapLineObserverFactory constructor. All ten types differ, so a
   * misordered call fails to compile.
   */
  public static MapLineObserverFactory newInstance(MapLines lines,
      MapLineController lineController, MapAnnotationController annotationController,
      LibraryLineMapper viewport, LineDataStore settings, LineIdRegistry lineStore,
      AnnotationIdRegistry annotationObserver, RegionSettingsSource trackSource,
      LineSummaryRepository pointSource, LineStyleFactory lineEditor) {
    return new MapLineObserverFactory(lines, lineController, annotationController, viewport, settings, lineStore, annotationObserver, trackSource, pointSource, lineEditor);
  }

  @Override
  public MapLineObserverFactory get() {
    // Calls get() on each holder left to right, in constructor order, then builds a fresh instance
    // from the results.
    return newInstance(lines.get(), lineController.get(), annotationController.get(), viewport.get(), settings.get(), lineStore.get(), annotationObserver.get(), trackSource.get(), pointSource.get(), lineEditor.get());
  }
}
