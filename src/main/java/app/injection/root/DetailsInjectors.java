package app.injection.root;

import app.bearing.format.BearingFormatter;
import app.bearing.format.CoordinateFormatter;
import app.bearing.format.DistanceFormatter;
import app.bearing.format.DurationFormatter;
import app.bearing.format.ElevationFormatter;
import app.details.MapInsets;
import app.collection.mapping.CollectionItemMapper;
import app.details.DetailsFormatters;
import app.injection.CoreServiceFactory;
import app.injection.PointDetailsFragmentSubcomponent;
import app.injection.PointsListFragmentSubcomponent;
import app.injection.PositionDetailsFragmentSubcomponent;
import app.map.ElevationService;
import app.map.IdTable;
import app.map.LineIdRegistry;
import app.map.MapEngineFactory;
import app.map.MapEngineLayerFactory;
import app.map.MapFacadeFactory;
import app.map.MapStateStore;
import app.map.NativeOverlayFactory;
import app.map.engine.MapEngineWrapper;
import app.map.items.MapPickCoordinatorFactory;
import app.map.items.MapPickHolder;
import app.map.support.SettingsFactory;
import app.map2.DefaultMapFactory;
import app.map2.EmptyDependencyFactory;
import app.map2.EmptyMapFactory;
import app.map2.LineAnnotationSource;
import app.map2.LinePointsFactory;
import app.map2.LineStyleFactory;
import app.map2.MapAnnotationObserverFactory;
import app.map2.MapHostObserverFactory;
import app.map2.MessageAnnotationProvider;
import app.map2.SimpleMapFactory;
import app.mapsettings.MapSettingsViewModelFactory;
import app.messages.AddressChipFormatter;
import app.waypoint.WaypointRepository;
import com.garmin.mapengine.AssetLabelsOverlayController;
import com.garmin.mapengine.LanviMexOverlayController;
import com.garmin.mapengine.MapAnnotationController;
import com.garmin.mapengine.MapLineController;
import geo3.CoordinateConverter;
import geo3.DatumTransformer;
import library.LibraryLineMapper;
import ui.details.point.PointDetailsFragment;
import ui.details.pointslist.PointsListAdapter;
import ui.details.pointslist.PointsListFragment;
import ui.details.position.PositionDetailsFragment;
import ui.map.GenericPointAnnotationObserver;
import ui.map.MapAnnotationObserver;
import ui.map.MapInReachTrackPoints;
import ui.map.MapLineEditObserver;
import ui.map.MapLineEditPointsObserver;
import ui.map.MapLineObserver;
import ui.map.MapLinePoints;
import ui.map.MapLines;
import ui.map.MapViewConfiguration;
import ui.map.MapWaypoints;
import ui.positiondetails.DataFieldListMapper;
import ui.positiondetails.PositionDetailsViewModel;
import ui.stringformat.CollectionFormatter;
import ui.stringformat.DateFormatter;
import ui.stringformat.LanviMexStringFormatterImpl;
import ui.stringformat.SpeedFormatter;
import vallavex.ObjectReporter;

/**
 * Registers the injectors of the details screens: a line's points list, a point's details and a position's details. A screen with a
 * map gets its own map objects (its controllers, lines, waypoints, observers and map state, made with its map
 * configuration), drawing with the app's one map engine; the stores, repositories and services are the app's.
 */
final class DetailsInjectors {
  private DetailsInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    PointsListFragmentSubcomponent.PointsListFragmentSubcomponentBuilder pointsList =
        instance -> (PointsListFragmentSubcomponent) fragment -> {
          fragment.settingsRepository = app.deviceSync.unitPreferences.get();
          fragment.locationRepository = app.accountService.geolocationManager.get();
          fragment.distanceFormatter = coordinateFormatter(app);
          fragment.utils = app.maps.linePointUtils.get();
          fragment.adapter = new PointsListAdapter();
          fragment.lineRepository = app.databases.libraryDao.get();
          fragment.libraryDataSource = app.databases.lineDataStore.get();
        };
    component.bindInjector(PointsListFragment.class, pointsList);

    PointDetailsFragmentSubcomponent.PointDetailsFragmentSubcomponentBuilder pointDetails =
        instance -> (PointDetailsFragmentSubcomponent) fragment -> {
          MapScreen map = new MapScreen(app, MapViewConfiguration.PointDetails);
          fragment.libraryDao = app.databases.libraryDao.get();
          fragment.lineDataStore = app.databases.lineDataStore.get();
          fragment.unitSettingsStore = app.deviceSync.unitPreferences.get();
          fragment.coordinateFormatter = coordinateFormatter(app);
          fragment.elevationFormatter = new ElevationFormatter(app.resources.get());
          fragment.routeRepository = MapFacadeFactory.newInstance(app.maps.mapFilesLock.get(), app.maps.mapDeviceInfo.get());
          fragment.linePointUtils = app.maps.linePointUtils.get();
          fragment.mapRenderer = map.mapStateStore;
          fragment.annotationObserver = map.annotationObserver();
          fragment.lineEditPointsObserver =
              new MapLineEditPointsObserver(app.maps.annotationIdRegistry.get(), map.annotationController);
          fragment.lineEditObserver =
              new MapLineEditObserver(app.maps.lineIdRegistry.get(), map.lineController, map.lineStyleFactory);
          fragment.mapViewFactory = app.maps.viewportProvider.get();
          fragment.mapScaleProvider = new MapInsets(app.resources.get());
          fragment.settingsStore = app.accountService.geolocationManager.get();
          fragment.detailsFormatter = detailsFormatters(app, new DateFormatter(app.context.get()));
          fragment.mapLayerController = map.hostObserverFactory();
        };
    component.bindInjector(PointDetailsFragment.class, pointDetails);

    PositionDetailsFragmentSubcomponent.PositionDetailsFragmentSubcomponentBuilder positionDetails =
        instance -> (PositionDetailsFragmentSubcomponent) fragment -> {
          MapScreen map = new MapScreen(app, MapViewConfiguration.PositionDetails);
          DateFormatter dateFormatter = new DateFormatter(app.context.get());
          fragment.mapViewModel = map.mapStateStore;
          fragment.mapFactory = app.maps.viewportProvider.get();
          fragment.mapAnnotationObserver = map.annotationObserver();
          fragment.pointAnnotationObserver = new GenericPointAnnotationObserver(map.annotationController);
          fragment.lineObserver = map.lineObserver();
          fragment.waypointRepository = new WaypointRepository(
              app.databases.libraryDao.get(), app.databases.transactionValueStore.get(), dateFormatter);
          fragment.detailsMapper = new DataFieldListMapper(detailsFormatters(app, dateFormatter));
          fragment.picasso = app.picasso.get();
          fragment.mapLines = map.lines;
          fragment.mapWaypoints = map.waypoints;
          fragment.mapCamera = map.hostObserverFactory();
          fragment.mapSettingsRepository = mapSettingsViewModelFactory(app);
          fragment.navigationFactoryProvider = app.navigation.navigationMasterViewModelFactory.get();
          fragment.detailsViewModelFactory = new PositionDetailsViewModel.PositionDetailsViewModelFactory(
              app.devices.exploreLocationManager.get(),
              app.deviceSync.unitPreferences.get(),
              app.databases.registeredDeviceDao.get(),
              app.navigation.navigationCapableDevices.get());
        };
    component.bindInjector(PositionDetailsFragment.class, positionDetails);
  }

  static CoordinateFormatter coordinateFormatter(AppBindings app) {
    return new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer());
  }

  static MapSettingsViewModelFactory mapSettingsViewModelFactory(AppBindings app) {
    return new MapSettingsViewModelFactory(
        app.preferences.mapSettingsRepository.get(), app.maps.mapConnectionManager.get(), app.maps.mapDownloadManager.get());
  }

  static DetailsFormatters detailsFormatters(AppBindings app, DateFormatter dateFormatter) {
    DistanceFormatter distanceFormatter = new DistanceFormatter(app.resources.get());
    return new DetailsFormatters(
        app.context.get(),
        app.resources.get(),
        coordinateFormatter(app),
        new ElevationFormatter(app.resources.get()),
        new SpeedFormatter(app.resources.get()),
        distanceFormatter,
        new BearingFormatter(app.resources.get()),
        dateFormatter,
        new CollectionFormatter(app.resources.get()),
        new DurationFormatter(app.resources.get()),
        new AddressChipFormatter(app.resources.get()),
        new LanviMexStringFormatterImpl(
            app.resources.get(),
            dateFormatter,
            app.databases.registeredDeviceDao.get(),
            distanceFormatter,
            app.deviceSync.unitPreferences.get()));
  }

  /**
   * One screen's map objects, made with the screen's map configuration: the controllers that the engine draws
   * its lines and annotations with, the screen's lines, waypoints and line points, and its map state.
   */
  static final class MapScreen {
    final AppBindings app;
    final MapViewConfiguration configuration;
    final MapAnnotationController annotationController;
    final MapLineController lineController;
    final LineStyleFactory lineStyleFactory;
    final MapLines lines;
    final MapWaypoints waypoints;
    final MapLinePoints linePoints;
    final MapInReachTrackPoints inReachTrackPoints;
    final MessageAnnotationProvider messageAnnotations;
    final MapStateStore mapStateStore;

    MapScreen(AppBindings app, MapViewConfiguration configuration) {
      MapBindings maps = app.maps;
      this.app = app;
      this.configuration = configuration;
      annotationController = new MapAnnotationController(maps.regionSettings.get());
      lineController = new MapLineController(maps.regionSettings.get());
      lineStyleFactory = new LineStyleFactory(
          app.context.get(),
          app.resources.get().getDisplayMetrics(),
          new LineStyleFactory.LineStyleConfig(app.resources.get()));
      lines = new MapLines(
          app.databases.libraryDao.get(),
          app.accountService.collectionFilterRepository.get(),
          app.databases.lineDao.get(),
          configuration);
      waypoints = new MapWaypoints(
          app.databases.libraryDao.get(), app.accountService.collectionFilterRepository.get(), configuration);
      linePoints = LinePointsFactory.newInstance(
          app.databases.libraryDao.get(),
          app.databases.lineDataStore.get(),
          maps.annotationIdRegistry.get(),
          maps.linePointUtils.get(),
          app.accountService.collectionFilterRepository.get(),
          configuration);
      inReachTrackPoints = new MapInReachTrackPoints(app.databases.inReachTrackDao.get(), configuration);
      messageAnnotations = new MessageAnnotationProvider(
          app.databases.messagesDao.get(),
          maps.annotationIdRegistry.get(),
          configuration,
          app.preferences.mapSettingsRepository.get());
      mapStateStore = SettingsFactory.provideInstance(maps.viewportProvider.get());
    }

    MapAnnotationObserver annotationObserver() {
      MapBindings maps = app.maps;
      return MapAnnotationObserverFactory.newInstance(
          annotationController,
          CoreServiceFactory.provideCoreService(maps.annotationIdRegistry.get()),
          waypoints,
          EmptyMapFactory.newInstance(),
          linePoints,
          new LineAnnotationSource(
              app.databases.lineDataStore.get(),
              maps.annotationIdRegistry.get(),
              app.databases.huntRepository.get(),
              maps.lineDisplayPrefs.get(),
              configuration),
          messageAnnotations,
          inReachTrackPoints,
          app.preferences.mapSettingsRepository.get(),
          maps.annotationIdRegistry.get());
    }

    MapLineObserver lineObserver() {
      MapBindings maps = app.maps;
      return new MapLineObserver(
          lines,
          lineController,
          annotationController,
          new LibraryLineMapper(),
          app.databases.lineDataStore.get(),
          maps.lineIdRegistry.get(),
          maps.annotationIdRegistry.get(),
          maps.regionSettings.get(),
          maps.lineSummaryRepository.get(),
          maps.mapEngine.get().getViewController(),
          lineStyleFactory);
    }

    /** The screen's map host: the app's engine, drawing with this screen's controllers. */
    MapHostObserverFactory hostObserverFactory() {
      MapBindings maps = app.maps;
      ElevationService elevationService =
          MapFacadeFactory.newInstance(maps.mapFilesLock.get(), maps.mapDeviceInfo.get());
      MapPickCoordinatorFactory pickCoordinatorFactory = new MapPickCoordinatorFactory(
          maps.mapEngine.get(),
          new MapPickHolder(),
          EmptyDependencyFactory.newInstance(),
          DefaultMapFactory.newInstance(),
          SimpleMapFactory.newInstance(),
          elevationService,
          new CollectionItemMapper(new DateFormatter(app.context.get())),
          app.deviceSync.unitPreferences.get(),
          coordinateFormatter(app),
          maps.lineIdRegistry.get(),
          new LineIdRegistry(),
          app.databases.libraryDao.get(),
          app.databases.activeLineDao.get(),
          new ElevationFormatter(app.resources.get()),
          app.databases.registeredDeviceDao.get(),
          app.databases.messagesDao.get(),
          app.databases.contactsDao.get(),
          app.databases.trackingRepository.get(),
          new IdTable<>(),
          new IdTable<>(),
          annotationController,
          app.devices.deviceFeaturesDataSource.get(),
          app.accountService.messengerIntegrationService.get());
      ObjectReporter leaksWatcher = (objectWatched, description) -> { };
      ut.a_2<MapEngineWrapper> mapEngineWrapper = Providers.unscoped(() -> new MapEngineWrapper(
          MapEngineFactory.createMapRenderer(
              new MapEngineLayerFactory(
                  maps.mapDeviceInfo.get(), new NativeOverlayFactory(app.resources.get()), maps.mapFilesLock.get()),
              maps.mapEngine.get()),
          leaksWatcher));
      return new MapHostObserverFactory(
          maps.mapEngine.get(),
          maps.mapConnectionManager.get(),
          app.preferences.mapSettingsRepository.get(),
          app.deviceSync.unitPreferences.get(),
          pickCoordinatorFactory,
          mapEngineWrapper,
          annotationController,
          new MapAnnotationController(maps.regionSettings.get()),
          lineController,
          new MapLineController(maps.regionSettings.get()),
          new MapLineController(maps.regionSettings.get()),
          new MapLineController(maps.regionSettings.get()),
          new MapLineController(maps.regionSettings.get()),
          new MapLineController(maps.regionSettings.get()),
          new LanviMexOverlayController(),
          new AssetLabelsOverlayController());
    }
  }
}
