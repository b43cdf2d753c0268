/*
 * Supplies a MapLineObserverFactory wired with ten dependencies: the lines, the line and
 * annotation controllers, the line data store, the two ID registries, region settings, line
 * summaries and line styling. The ten providers are stored unresolved. get() resolves them in
 * field order and passes the values to newInstance(), which constructs a new
 * MapLineObserverFactory per call. SnapshotGeneratorFactory takes a provider of this product as
 * its lineObserverFactory argument.
 */
package app.map2;

import app.map.AnnotationIdRegistry;
import app.map.LineIdRegistry;
import app.map2.LineStyleFactory;
import app.map.RegionSettingsSource;

import app.collections2.LineSummaryRepository;

import dagger.internal.Factory;

import com.garmin.mapengine.MapAnnotationController;
import com.garmin.mapengine.MapLineController;

import library.LibraryLineMapper;

import linedata.LineDataStore;

import ui.map.MapLines;

import javax.inject.Provider;

public final class MapLayersFactory implements Factory<MapLineObserverFactory> {
  /**
   * Several field names differ from their types. viewport holds a LibraryLineMapper, settings a
   * LineDataStore, lineStore a LineIdRegistry, annotationObserver an AnnotationIdRegistry,
   * trackSource a RegionSettingsSource, pointSource a LineSummaryRepository and lineEditor a
   * LineStyleFactory. Go by type when rewiring.
   */
  public final Provider<MapLines> lines;

  public final Provider<MapLineController> lineController;

  public final Provider<MapAnnotationController> annotationController;

  public final Provider<LibraryLineMapper> viewport;

  public final Provider<LineDataStore> settings;

  public final Provider<LineIdRegistry> lineStore;

  public final Provider<AnnotationIdRegistry> annotationObserver;

  public final Provider<RegionSettingsSource> trackSource;

  public final Provider<LineSummaryRepository> pointSource;

  public final Provider<LineStyleFactory> lineEditor;

  public MapLayersFactory(Provider<MapLines> lines, Provider<MapLineController> lineController,
      Provider<MapAnnotationController> annotationController,
      Provider<LibraryLineMapper> viewport, Provider<LineDataStore> settings,
      Provider<LineIdRegistry> lineStore, Provider<AnnotationIdRegistry> annotationObserver,
      Provider<RegionSettingsSource> trackSource, Provider<LineSummaryRepository> pointSource,
      Provider<LineStyleFactory> lineEditor) {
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

  public static MapLayersFactory create(Provider<MapLines> lines,
      Provider<MapLineController> lineController,
      Provider<MapAnnotationController> annotationController,
      Provider<LibraryLineMapper> viewport, Provider<LineDataStore> settings,
      Provider<LineIdRegistry> lineStore, Provider<AnnotationIdRegistry> annotationObserver,
      Provider<RegionSettingsSource> trackSource, Provider<LineSummaryRepository> pointSource,
      Provider<LineStyleFactory> lineEditor) {
    return new MapLayersFactory(lines, lineController, annotationController, viewport, settings, lineStore, annotationObserver, trackSource, pointSource, lineEditor);
  }

  /**
   * Builds the product directly when all ten dependencies are already resolved, bypassing the
   * providers.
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
    // Every parameter type of newInstance() is distinct, so an argument out of order is a compile
    // error. If a provider throws, resolution stops before the later providers are called and no
    // MapLineObserverFactory is built.
    return newInstance(lines.get(), lineController.get(), annotationController.get(), viewport.get(), settings.get(), lineStore.get(), annotationObserver.get(), trackSource.get(), pointSource.get(), lineEditor.get());
  }
}
