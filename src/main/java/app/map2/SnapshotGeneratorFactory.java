package app.map2;

import android.content.Context;

import app.details.MapInsets;
import app.map.MapEngineLayerFactory;
import app.map.RegionSettingsSource;
import app.units.UnitPreferences;

import bs.e_2;

import com.garmin.mapengine.AssetLabelsOverlayController;
import com.garmin.mapengine.LanviMexOverlayController;
import com.garmin.mapengine.MapAnnotationController;
import com.garmin.mapengine.MapEngine;
import com.garmin.mapengine.MapLineController;

import geo3.MapViewFactory;

import ui.collection.collectionitems.CollectionItemProvider;
import ui.map.MapAnnotationObserver;
import ui.map.MapLines;
import ui.map.MapSnapshotGenerator;
import ui.map.MapWaypoints;

import ut.a_2;

/**
 * Builds a new MapSnapshotGenerator from twenty-two dependencies on every get(). Nothing is cached
 * here, so the holders passed in decide whether the engine or the controllers are shared.
 */
public final class SnapshotGeneratorFactory implements e_2<MapSnapshotGenerator> {
  public final a_2<MapEngine> engine;

  public final a_2<MapAnnotationController> annotationController;

  /**
   * This has the same type as annotationController. The two are told apart only by position, so
   * field, parameter and argument order must stay in step.
   */
  public final a_2<MapAnnotationController> activeAnnotationController;

  public final a_2<MapLineController> mapLineController;

  /**
   * This field and the four after it are MapLineController, like mapLineController. Six same-typed
   * values sit in a row, and a swap among them still compiles but wires the wrong controller.
   */
  public final a_2<MapLineController> fullResolutionLineController;

  public final a_2<MapLineController> activeTrackController;

  public final a_2<MapLineController> activeRouteController;

  public final a_2<MapLineController> recordingController;

  public final a_2<MapLineController> navigationController;

  public final a_2<LanviMexOverlayController> lanviMexController;

  public final a_2<AssetLabelsOverlayController> assetLabelsController;

  public final a_2<MapEngineLayerFactory> mapEngineMapFactory;

  public final a_2<Context> context;

  public final a_2<UnitPreferences> unitSettingsRepository;

  /**
   * Holds the MapLineObserverFactory type that MapLayersFactory builds. Like every other
   * dependency, it is read once per get().
   */
  public final a_2<MapLineObserverFactory> lineObserverFactory;

  public final a_2<MapAnnotationObserver> annotationObserver;

  public final a_2<MapLines> mapLines;

  public final a_2<MapWaypoints> mapWaypoints;

  public final a_2<CollectionItemProvider> collectionItemProvider;

  public final a_2<RegionSettingsSource> mapEnginePreferences;

  public final a_2<MapInsets> detailsMapViewInsets;

  public final a_2<MapViewFactory> mapProjectionFactory;

  /**
   * The constructor and create() take the same twenty-two holders in the same order. A new
   * dependency must be added to the fields, all three parameter lists and the get() call.
   */
  public SnapshotGeneratorFactory(a_2<MapEngine> engine,
      a_2<MapAnnotationController> annotationController,
      a_2<MapAnnotationController> activeAnnotationController,
      a_2<MapLineController> mapLineController,
      a_2<MapLineController> fullResolutionLineController,
      a_2<MapLineController> activeTrackController,
      a_2<MapLineController> activeRouteController,
      a_2<MapLineController> recordingController,
      a_2<MapLineController> navigationController,
      a_2<LanviMexOverlayController> lanviMexController,
      a_2<AssetLabelsOverlayController> assetLabelsController,
      a_2<MapEngineLayerFactory> mapEngineMapFactory, a_2<Context> context,
      a_2<UnitPreferences> unitSettingsRepository,
      a_2<MapLineObserverFactory> lineObserverFactory,
      a_2<MapAnnotationObserver> annotationObserver, a_2<MapLines> mapLines,
      a_2<MapWaypoints> mapWaypoints, a_2<CollectionItemProvider> collectionItemProvider,
      a_2<RegionSettingsSource> mapEnginePreferences,
      a_2<MapInsets> detailsMapViewInsets, a_2<MapViewFactory> mapProjectionFactory) {
    this.engine = engine;
    this.annotationController = annotationController;
    this.activeAnnotationController = activeAnnotationController;
    this.mapLineController = mapLineController;
    this.fullResolutionLineController = fullResolutionLineController;
    this.activeTrackController = activeTrackController;
    this.activeRouteController = activeRouteController;
    this.recordingController = recordingController;
    this.navigationController = navigationController;
    this.lanviMexController = lanviMexController;
    this.assetLabelsController = assetLabelsController;
    this.mapEngineMapFactory = mapEngineMapFactory;
    this.context = context;
    this.unitSettingsRepository = unitSettingsRepository;
    this.lineObserverFactory = lineObserverFactory;
    this.annotationObserver = annotationObserver;
    this.mapLines = mapLines;
    this.mapWaypoints = mapWaypoints;
    this.collectionItemProvider = collectionItemProvider;
    this.mapEnginePreferences = mapEnginePreferences;
    this.detailsMapViewInsets = detailsMapViewInsets;
    this.mapProjectionFactory = mapProjectionFactory;
  }

  /**
   * Wraps the holders without reading them, so nothing is resolved until get() is called.
   */
  public static SnapshotGeneratorFactory create(a_2<MapEngine> engine,
      a_2<MapAnnotationController> annotationController,
      a_2<MapAnnotationController> activeAnnotationController,
      a_2<MapLineController> mapLineController,
      a_2<MapLineController> fullResolutionLineController,
      a_2<MapLineController> activeTrackController,
      a_2<MapLineController> activeRouteController,
      a_2<MapLineController> recordingController,
      a_2<MapLineController> navigationController,
      a_2<LanviMexOverlayController> lanviMexController,
      a_2<AssetLabelsOverlayController> assetLabelsController,
      a_2<MapEngineLayerFactory> mapEngineMapFactory, a_2<Context> context,
      a_2<UnitPreferences> unitSettingsRepository,
      a_2<MapLineObserverFactory> lineObserverFactory,
      a_2<MapAnnotationObserver> annotationObserver, a_2<MapLines> mapLines,
      a_2<MapWaypoints> mapWaypoints, a_2<CollectionItemProvider> collectionItemProvider,
      a_2<RegionSettingsSource> mapEnginePreferences,
      a_2<MapInsets> detailsMapViewInsets, a_2<MapViewFactory> mapProjectionFactory) {
    return new SnapshotGeneratorFactory(engine, annotationController, activeAnnotationController, mapLineController, fullResolutionLineController, activeTrackController, activeRouteController, recordingController, navigationController, lanviMexController, assetLabelsController, mapEngineMapFactory, context, unitSettingsRepository, lineObserverFactory, annotationObserver, mapLines, mapWaypoints, collectionItemProvider, mapEnginePreferences, detailsMapViewInsets, mapProjectionFactory);
  }

  /**
   * Order must match the MapSnapshotGenerator constructor exactly. The compiler catches swaps
   * between different types, but not among the two annotation controllers or the six line
   * controllers.
   */
  public static MapSnapshotGenerator newInstance(MapEngine engine,
      MapAnnotationController annotationController,
      MapAnnotationController activeAnnotationController,
      MapLineController mapLineController, MapLineController fullResolutionLineController,
      MapLineController activeTrackController, MapLineController activeRouteController,
      MapLineController recordingController, MapLineController navigationController,
      LanviMexOverlayController lanviMexController,
      AssetLabelsOverlayController assetLabelsController, MapEngineLayerFactory mapEngineMapFactory,
      Context context, UnitPreferences unitSettingsRepository,
      MapLineObserverFactory lineObserverFactory, MapAnnotationObserver annotationObserver,
      MapLines mapLines, MapWaypoints mapWaypoints,
      CollectionItemProvider collectionItemProvider,
      RegionSettingsSource mapEnginePreferences, MapInsets detailsMapViewInsets,
      MapViewFactory mapProjectionFactory) {
    return new MapSnapshotGenerator(engine, annotationController, activeAnnotationController, mapLineController, fullResolutionLineController, activeTrackController, activeRouteController, recordingController, navigationController, lanviMexController, assetLabelsController, mapEngineMapFactory, context, unitSettingsRepository, lineObserverFactory, annotationObserver, mapLines, mapWaypoints, collectionItemProvider, mapEnginePreferences, detailsMapViewInsets, mapProjectionFactory);
  }

  @Override
  public MapSnapshotGenerator get() {
    // Reads every holder left to right, in constructor order, then passes the results straight
    // through. If any get() throws, no generator is built.
    return newInstance(engine.get(), annotationController.get(), activeAnnotationController.get(), mapLineController.get(), fullResolutionLineController.get(), activeTrackController.get(), activeRouteController.get(), recordingController.get(), navigationController.get(), lanviMexController.get(), assetLabelsController.get(), mapEngineMapFactory.get(), context.get(), unitSettingsRepository.get(), lineObserverFactory.get(), annotationObserver.get(), mapLines.get(), mapWaypoints.get(), collectionItemProvider.get(), mapEnginePreferences.get(), detailsMapViewInsets.get(), mapProjectionFactory.get());
  }
}
