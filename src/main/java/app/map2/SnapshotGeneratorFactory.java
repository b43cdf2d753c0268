/*
 * Supplies a MapSnapshotGenerator, which needs a MapEngine, two MapAnnotationController providers,
 * six MapLineController providers, two overlay controllers and eleven further dependencies. The
 * factory stores all twenty-two providers unresolved and reads none of them until get(). get()
 * resolves each provider and passes the values to newInstance() in constructor order, building a
 * new generator per call. Several providers share a type, so their positions, not their types,
 * decide which controller the generator receives in each role.
 */
package app.map2;

import android.content.Context;

import app.details.MapInsets;
import app.map.MapEngineLayerFactory;
import app.map.RegionSettingsSource;
import app.units.UnitPreferences;

import dagger.internal.Factory;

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

import javax.inject.Provider;

public final class SnapshotGeneratorFactory implements Factory<MapSnapshotGenerator> {
  public final Provider<MapEngine> engine;

  /**
   * annotationController and activeAnnotationController are both MapAnnotationController
   * providers. Only their position in the constructor and in newInstance() tells them apart, so
   * swapping them still compiles but hands the generator the wrong controller.
   */
  public final Provider<MapAnnotationController> annotationController;

  public final Provider<MapAnnotationController> activeAnnotationController;

  /**
   * Six MapLineController providers follow in a fixed order: mapLineController,
   * fullResolutionLineController, activeTrackController, activeRouteController,
   * recordingController, navigationController. Any addition, removal or reordering must be made
   * the same way in the fields, the constructor, create(), newInstance() and get(), because the
   * compiler cannot detect a shift among arguments of the same type.
   */
  public final Provider<MapLineController> mapLineController;

  public final Provider<MapLineController> fullResolutionLineController;

  public final Provider<MapLineController> activeTrackController;

  public final Provider<MapLineController> activeRouteController;

  public final Provider<MapLineController> recordingController;

  public final Provider<MapLineController> navigationController;

  /**
   * lanviMexController and assetLabelsController are the two overlay controllers. Their types are
   * distinct, so they cannot be swapped without a compile error.
   */
  public final Provider<LanviMexOverlayController> lanviMexController;

  public final Provider<AssetLabelsOverlayController> assetLabelsController;

  /**
   * The field named mapEngineMapFactory yields a MapEngineLayerFactory. Likewise,
   * unitSettingsRepository yields a UnitPreferences, mapEnginePreferences a RegionSettingsSource,
   * detailsMapViewInsets a MapInsets and mapProjectionFactory a MapViewFactory.
   */
  public final Provider<MapEngineLayerFactory> mapEngineMapFactory;

  public final Provider<Context> context;

  public final Provider<UnitPreferences> unitSettingsRepository;

  /**
   * MapLayersFactory is the factory in this package that builds a MapLineObserverFactory.
   */
  public final Provider<MapLineObserverFactory> lineObserverFactory;

  public final Provider<MapAnnotationObserver> annotationObserver;

  public final Provider<MapLines> mapLines;

  /**
   * WaypointsFactory is the factory in this package that builds a MapWaypoints.
   */
  public final Provider<MapWaypoints> mapWaypoints;

  public final Provider<CollectionItemProvider> collectionItemProvider;

  public final Provider<RegionSettingsSource> mapEnginePreferences;

  public final Provider<MapInsets> detailsMapViewInsets;

  public final Provider<MapViewFactory> mapProjectionFactory;

  public SnapshotGeneratorFactory(Provider<MapEngine> engine,
      Provider<MapAnnotationController> annotationController,
      Provider<MapAnnotationController> activeAnnotationController,
      Provider<MapLineController> mapLineController,
      Provider<MapLineController> fullResolutionLineController,
      Provider<MapLineController> activeTrackController,
      Provider<MapLineController> activeRouteController,
      Provider<MapLineController> recordingController,
      Provider<MapLineController> navigationController,
      Provider<LanviMexOverlayController> lanviMexController,
      Provider<AssetLabelsOverlayController> assetLabelsController,
      Provider<MapEngineLayerFactory> mapEngineMapFactory, Provider<Context> context,
      Provider<UnitPreferences> unitSettingsRepository,
      Provider<MapLineObserverFactory> lineObserverFactory,
      Provider<MapAnnotationObserver> annotationObserver, Provider<MapLines> mapLines,
      Provider<MapWaypoints> mapWaypoints, Provider<CollectionItemProvider> collectionItemProvider,
      Provider<RegionSettingsSource> mapEnginePreferences,
      Provider<MapInsets> detailsMapViewInsets, Provider<MapViewFactory> mapProjectionFactory) {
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
   * Takes the same twenty-two providers in the same order as the constructor and passes them
   * through unchanged.
   */
  public static SnapshotGeneratorFactory create(Provider<MapEngine> engine,
      Provider<MapAnnotationController> annotationController,
      Provider<MapAnnotationController> activeAnnotationController,
      Provider<MapLineController> mapLineController,
      Provider<MapLineController> fullResolutionLineController,
      Provider<MapLineController> activeTrackController,
      Provider<MapLineController> activeRouteController,
      Provider<MapLineController> recordingController,
      Provider<MapLineController> navigationController,
      Provider<LanviMexOverlayController> lanviMexController,
      Provider<AssetLabelsOverlayController> assetLabelsController,
      Provider<MapEngineLayerFactory> mapEngineMapFactory, Provider<Context> context,
      Provider<UnitPreferences> unitSettingsRepository,
      Provider<MapLineObserverFactory> lineObserverFactory,
      Provider<MapAnnotationObserver> annotationObserver, Provider<MapLines> mapLines,
      Provider<MapWaypoints> mapWaypoints, Provider<CollectionItemProvider> collectionItemProvider,
      Provider<RegionSettingsSource> mapEnginePreferences,
      Provider<MapInsets> detailsMapViewInsets, Provider<MapViewFactory> mapProjectionFactory) {
    return new SnapshotGeneratorFactory(engine, annotationController, activeAnnotationController, mapLineController, fullResolutionLineController, activeTrackController, activeRouteController, recordingController, navigationController, lanviMexController, assetLabelsController, mapEngineMapFactory, context, unitSettingsRepository, lineObserverFactory, annotationObserver, mapLines, mapWaypoints, collectionItemProvider, mapEnginePreferences, detailsMapViewInsets, mapProjectionFactory);
  }

  /**
   * Takes already resolved values in the positions the MapSnapshotGenerator constructor expects,
   * so callers that already hold the dependencies can skip the providers.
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
    // Each provider's get() runs once per call, left to right in field order. If one throws, the
    // providers after it are never called and no generator is produced. Whether controllers are
    // shared between generators depends only on what the providers return, since this method
    // caches nothing.
    return newInstance(engine.get(), annotationController.get(), activeAnnotationController.get(), mapLineController.get(), fullResolutionLineController.get(), activeTrackController.get(), activeRouteController.get(), recordingController.get(), navigationController.get(), lanviMexController.get(), assetLabelsController.get(), mapEngineMapFactory.get(), context.get(), unitSettingsRepository.get(), lineObserverFactory.get(), annotationObserver.get(), mapLines.get(), mapWaypoints.get(), collectionItemProvider.get(), mapEnginePreferences.get(), detailsMapViewInsets.get(), mapProjectionFactory.get());
  }
}
