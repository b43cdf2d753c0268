/*
 * Builds, for one screen that draws its own map, every map object that screen needs, out of the
 * app's shared bindings in `AppBindings.maps`, its databases and its preferences, plus the
 * screen's `MapViewConfiguration`. The constructor only wires lazy providers; no object is built
 * until some caller asks for it. Several providers (`annotationController`, `lineController`,
 * `mapLines` and the indexes) feed more than one consumer through the same provider: the pick
 * coordinator factory, the host observer factory, and the annotation and line observers. The extra
 * annotation and line controllers, the pick coordinator factory and the engine wrapper are held
 * only in locals, so callers reach them only through `mapHostObserverFactory`.
 */
package app.injection.root;

import app.bearing.format.CoordinateFormatter;
import app.bearing.format.ElevationFormatter;
import app.collection.mapping.CollectionItemMapper;
import app.injection.CoreServiceFactory;
import app.map.AssetLineKey;
import app.map.ElevationService;
import app.map.IdTable;
import app.map.LineIdRegistry;
import app.map.MapEngineFactory;
import app.map.MapEngineLayerFactory;
import app.map.MapFacadeFactory;
import app.map.MapStateStore;
import app.map.NativeOverlayFactory;
import app.map.RealtimeLineKey;
import app.map.engine.MapEngineWrapper;
import app.map.items.MapPickCoordinatorFactory;
import app.map.items.MapPickHolder;
import app.map.support.SettingsFactory;
import app.map2.ContextMetricsFactory;
import app.map2.DefaultMapFactory;
import app.map2.EntityIndex;
import app.map2.EntitySpatialIndex;
import app.map2.MapEntityIndex;
import app.map2.EmptyDependencyFactory;
import app.map2.EmptyMapFactory;
import app.map2.LineAnnotationSource;
import app.map2.MapCountsHolder;
import app.map2.LinePointsFactory;
import app.map2.LineStyleFactory;
import app.map2.MapAnnotationObserverFactory;
import app.map2.MapHostObserverFactory;
import app.map2.MessageAnnotationProvider;
import app.map2.ResourcesHolderFactory;
import app.map2.SimpleMapFactory;
import com.garmin.mapengine.AssetLabelsOverlayController;
import com.garmin.mapengine.LanviMexOverlayController;
import com.garmin.mapengine.MapAnnotationController;
import com.garmin.mapengine.MapLineController;
import geo3.CoordinateConverter;
import geo3.DatumTransformer;
import library.LibraryLineMapper;
import ui.map.MapAnnotationObserver;
import ui.map.MapInReachTrackPoints;
import ui.map.MapLineObserver;
import ui.map.MapLinePoints;
import ui.map.MapLines;
import ui.map.MapViewConfiguration;
import ui.map.MapWaypoints;
import ui.stringformat.DateFormatter;
import vallavex.ObjectReporter;

/**
 * The map objects of one screen that draws its own map (the map tab's first screen, or a details screen beside it):
 * the controllers that the engine draws the screen's annotations and lines with, the screen's map state, its pick
 * holder and pick indexes, its lines, waypoints, line points, track points and messages (each made with the screen's
 * map configuration), the observers that draw them and the factory of the map host's lifecycle observer. Each binding
 * is made once per screen, when first asked for; the engine, the stores and the repositories are the app's.
 */
final class MapScreenBindings {
  final javax.inject.Provider<MapAnnotationController> annotationController;
  final javax.inject.Provider<MapLineController> lineController;
  final javax.inject.Provider<MapLineController> activeTrackController;
  final javax.inject.Provider<MapLineController> activeRouteController;
  final javax.inject.Provider<MapLineController> currentRecordingController;
  final javax.inject.Provider<MapLineController> activeNavigationController;
  final javax.inject.Provider<LanviMexOverlayController> lanviMexOverlayController;
  final javax.inject.Provider<AssetLabelsOverlayController> assetLabelsOverlayController;
  final javax.inject.Provider<MapStateStore> mapStateStore;
  final javax.inject.Provider<MapPickHolder> mapPickHolder;
  final javax.inject.Provider<EntityIndex> waypointIndex;
  final javax.inject.Provider<MapEntityIndex> trackPointIndex;
  final javax.inject.Provider<EntitySpatialIndex> messageIndex;
  final javax.inject.Provider<IdTable<AssetLineKey>> assetLineIds;
  final javax.inject.Provider<IdTable<RealtimeLineKey>> realtimeLineIds;
  final javax.inject.Provider<LineIdRegistry> activeLineIds;
  final javax.inject.Provider<ElevationService> elevationService;
  final javax.inject.Provider<LineStyleFactory> lineStyleFactory;
  final javax.inject.Provider<MapWaypoints> mapWaypoints;
  final javax.inject.Provider<MapLines> mapLines;
  final javax.inject.Provider<MapInReachTrackPoints> mapInReachTrackPoints;
  final javax.inject.Provider<MessageAnnotationProvider> messageAnnotations;
  final javax.inject.Provider<MapLinePoints> mapLinePoints;
  final javax.inject.Provider<MapAnnotationObserver> mapAnnotationObserver;
  final javax.inject.Provider<MapLineObserver> mapLineObserver;
  final javax.inject.Provider<MapHostObserverFactory> mapHostObserverFactory;
  final javax.inject.Provider<MapCountsHolder> mapCountsHolder;

  /**
   * Kept only so that `lineObserverFor` can reach the app's bindings after construction; every
   * other binding captures `app` in its lambda.
   */
  private final AppBindings app;

  MapScreenBindings(AppBindings app, MapViewConfiguration configuration) {
    this.app = app;
    MapBindings maps = app.maps;
    // Each of the two annotation and six line controllers has its own provider, so each one is a
    // separate instance built with the app's region settings. All of them, plus the two overlay
    // controllers, reach `MapHostObserverFactory` in the order listed there, so the order of
    // arguments must be kept.
    annotationController = Providers.singleton(() -> new MapAnnotationController(maps.regionSettings.get()));
    javax.inject.Provider<MapAnnotationController> activeAnnotationController =
        Providers.singleton(() -> new MapAnnotationController(maps.regionSettings.get()));
    lineController = Providers.singleton(() -> new MapLineController(maps.regionSettings.get()));
    javax.inject.Provider<MapLineController> lineFullResolutionController =
        Providers.singleton(() -> new MapLineController(maps.regionSettings.get()));
    activeTrackController = Providers.singleton(() -> new MapLineController(maps.regionSettings.get()));
    activeRouteController = Providers.singleton(() -> new MapLineController(maps.regionSettings.get()));
    currentRecordingController = Providers.singleton(() -> new MapLineController(maps.regionSettings.get()));
    activeNavigationController = Providers.singleton(() -> new MapLineController(maps.regionSettings.get()));
    lanviMexOverlayController = Providers.singleton(LanviMexOverlayController::new);
    assetLabelsOverlayController = Providers.singleton(AssetLabelsOverlayController::new);

    // The map state comes from the app's viewport provider, but this screen's store is separate
    // from those of other screens.
    mapStateStore = Providers.singleton(() -> SettingsFactory.provideInstance(maps.viewportProvider.get()));
    mapPickHolder = Providers.singleton(MapPickHolder::new);
    // These three pick indexes are screen-owned. They are read by the pick coordinator factory
    // below, and the waypoint index is also given to callers through its field.
    waypointIndex = Providers.singleton(EmptyDependencyFactory::newInstance);
    trackPointIndex = Providers.singleton(DefaultMapFactory::newInstance);
    messageIndex = Providers.singleton(SimpleMapFactory::newInstance);
    // The asset, realtime and active line ID tables are per screen. In this class they are
    // consumed only by the pick coordinator factory, which also gets the app-wide
    // `maps.lineIdRegistry` next to `activeLineIds`.
    assetLineIds = Providers.singleton(IdTable::new);
    realtimeLineIds = Providers.singleton(IdTable::new);
    activeLineIds = Providers.singleton(LineIdRegistry::new);
    // The elevation service is built over the app's map-files lock and map device info, so it
    // works on the same map files as the engine layer factory below.
    elevationService =
        Providers.singleton(() -> MapFacadeFactory.newInstance(maps.mapFilesLock.get(), maps.mapDeviceInfo.get()));
    // The style factory needs the context, the display metrics and a holder of the same resources.
    // `app.resources` is asked for twice.
    lineStyleFactory = Providers.singleton(() -> ContextMetricsFactory.newInstance(
        app.context.get(),
        app.resources.get().getDisplayMetrics(),
        ResourcesHolderFactory.newInstance(app.resources.get())));
    // Lines and waypoints go through the static helpers below, so other screens can build the same
    // objects from just `app` and a configuration.
    mapWaypoints = Providers.singleton(() -> mapWaypoints(app, configuration));
    mapLines = Providers.singleton(() -> mapLines(app, configuration));
    mapInReachTrackPoints =
        Providers.singleton(() -> new MapInReachTrackPoints(app.databases.inReachTrackDao.get(), configuration));
    messageAnnotations = Providers.singleton(() -> new MessageAnnotationProvider(
        app.databases.messagesDao.get(),
        maps.annotationIdRegistry.get(),
        configuration,
        app.preferences.mapSettingsRepository.get()));
    // Line points combine library and line data with the app's annotation ID registry and the
    // account's collection filter, scoped by this screen's configuration.
    mapLinePoints = Providers.singleton(() -> LinePointsFactory.newInstance(
        app.databases.libraryDao.get(),
        app.databases.lineDataStore.get(),
        maps.annotationIdRegistry.get(),
        maps.linePointUtils.get(),
        app.accountService.collectionFilterRepository.get(),
        configuration));
    // The formatters and the item mapper are created inside this lambda, so they are built
    // together with the pick coordinator factory rather than per pick. The factory resolves the
    // screen's holder, indexes, ID tables and annotation controller, so asking for it builds all
    // of those first.
    javax.inject.Provider<MapPickCoordinatorFactory> mapPickCoordinatorFactory =
        Providers.singleton(() -> new MapPickCoordinatorFactory(
            maps.mapEngine.get(),
            mapPickHolder.get(),
            waypointIndex.get(),
            trackPointIndex.get(),
            messageIndex.get(),
            elevationService.get(),
            new CollectionItemMapper(new DateFormatter(app.context.get())),
            app.deviceSync.unitPreferences.get(),
            new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer()),
            maps.lineIdRegistry.get(),
            activeLineIds.get(),
            app.databases.libraryDao.get(),
            app.databases.activeLineDao.get(),
            new ElevationFormatter(app.resources.get()),
            app.databases.registeredDeviceDao.get(),
            app.databases.messagesDao.get(),
            app.databases.contactsDao.get(),
            app.databases.trackingRepository.get(),
            assetLineIds.get(),
            realtimeLineIds.get(),
            annotationController.get(),
            app.devices.deviceFeaturesDataSource.get(),
            app.accountService.messengerIntegrationService.get()));
    // The engine's layer that the screen's surface draws; leaks are not watched here.
    ObjectReporter leaksWatcher = (objectWatched, description) -> { };
    // The provider itself, not an instance, is passed to `MapHostObserverFactory`, which decides
    // when to call it. This binding uses `Providers.unscoped` instead of `singleton`.
    javax.inject.Provider<MapEngineWrapper> mapEngineWrapper = Providers.unscoped(() -> new MapEngineWrapper(
        MapEngineFactory.createMapRenderer(
            new MapEngineLayerFactory(
                maps.mapDeviceInfo.get(), new NativeOverlayFactory(app.resources.get()), maps.mapFilesLock.get()),
            maps.mapEngine.get()),
        leaksWatcher));
    // Asking for this factory resolves the pick coordinator factory and all ten controllers. It is
    // the one place where the local-only providers are used.
    mapHostObserverFactory = Providers.singleton(() -> new MapHostObserverFactory(
        maps.mapEngine.get(),
        maps.mapConnectionManager.get(),
        app.preferences.mapSettingsRepository.get(),
        app.deviceSync.unitPreferences.get(),
        mapPickCoordinatorFactory.get(),
        mapEngineWrapper,
        annotationController.get(),
        activeAnnotationController.get(),
        lineController.get(),
        lineFullResolutionController.get(),
        activeTrackController.get(),
        activeRouteController.get(),
        currentRecordingController.get(),
        activeNavigationController.get(),
        lanviMexOverlayController.get(),
        assetLabelsOverlayController.get()));
    // Within this class the counts holder is passed only to the annotation observer.
    mapCountsHolder = Providers.singleton(EmptyMapFactory::newInstance);
    // The annotation observer draws through `annotationController`, the same provider the host
    // observer factory gets. `maps.annotationIdRegistry` is handed over three times: wrapped in
    // the core service, inside the `LineAnnotationSource` built here with this screen's
    // configuration, and as the last argument.
    mapAnnotationObserver = Providers.singleton(() -> MapAnnotationObserverFactory.newInstance(
        annotationController.get(),
        CoreServiceFactory.provideCoreService(maps.annotationIdRegistry.get()),
        mapWaypoints.get(),
        mapCountsHolder.get(),
        mapLinePoints.get(),
        new LineAnnotationSource(
            app.databases.lineDataStore.get(),
            maps.annotationIdRegistry.get(),
            app.databases.huntRepository.get(),
            maps.lineDisplayPrefs.get(),
            configuration),
        messageAnnotations.get(),
        mapInReachTrackPoints.get(),
        app.preferences.mapSettingsRepository.get(),
        maps.annotationIdRegistry.get()));
    // Built through `lineObserverFor` with this screen's own `mapLines`, so the line observer and
    // the waypoints share one configuration.
    mapLineObserver = Providers.singleton(() -> lineObserverFor(mapLines.get()));
  }

  /** The observer that draws the lines given with this screen's controllers. */
  MapLineObserver lineObserverFor(MapLines lines) {
    // Each call builds a new observer, but it reuses this screen's line and annotation controllers
    // and style factory, so any lines given are drawn with the same controllers the host observer
    // factory holds.
    MapBindings maps = app.maps;
    return new MapLineObserver(
        lines,
        lineController.get(),
        annotationController.get(),
        new LibraryLineMapper(),
        app.databases.lineDataStore.get(),
        maps.lineIdRegistry.get(),
        maps.annotationIdRegistry.get(),
        maps.regionSettings.get(),
        maps.lineSummaryRepository.get(),
        maps.mapEngine.get().getViewController(),
        lineStyleFactory.get());
  }

  /** The lines that a screen with the configuration given shows. */
  static MapLines mapLines(AppBindings app, MapViewConfiguration configuration) {
    // Lines are filtered by the account's collection filter and read from the library and line
    // DAOs, scoped by `configuration`.
    return new MapLines(
        app.databases.libraryDao.get(),
        app.accountService.collectionFilterRepository.get(),
        app.databases.lineDao.get(),
        configuration);
  }

  /** The waypoints that a screen with the configuration given shows. */
  static MapWaypoints mapWaypoints(AppBindings app, MapViewConfiguration configuration) {
    // Uses the same library DAO and collection filter as `mapLines`, so waypoints and lines on a
    // screen follow one filter.
    return new MapWaypoints(
        app.databases.libraryDao.get(), app.accountService.collectionFilterRepository.get(), configuration);
  }
}
