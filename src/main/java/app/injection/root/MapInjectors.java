package app.injection.root;

import activities.ActivityStringResources;
import app.injection.CollectionDetailsFragmentSubcomponent;
import app.injection.MapPickBottomSheetFragmentSubcomponent;
import app.injection.MapPriroVexErrorFragmentSubcomponent;
import app.injection.MapPriroVexFragmentSubcomponent;
import app.injection.MapPriroVexStartOptionSubcomponent;
import app.map.items.ExploreItemAdapter;
import app.map.items.MapPickItemsBuilder;
import app.map.support.CollectionDetailsFactory;
import app.map.support.MapViewConfigurationFactory;
import app.map2.MapViewModelFactory;
import java.util.function.Function;
import prirovex.MapPriroVexItemsAdapterFactory;
import prirovex.MapPriroVexViewModelFactory;
import ui.compose.saved.collections.CollectionDetailsFragment;
import ui.map.MapPriroVexStartOptionDialogFragment;
import ui.map.download.automatic.MapPriroVexErrorFragment;
import ui.map.download.automatic.MapPriroVexFragment;
import ui.map.pick.MapPickBottomSheetFragment;
import app.injection.MapDownloadFragmentSubcomponent;
import app.injection.MapHelpFragmentSubcomponent;
import app.injection.MapHelpInfoFragmentSubcomponent;
import app.injection.NorsaLioPlaceFragmentSubcomponent;
import app.injection.NorsaLioSearchFragmentSubcomponent;
import app.injection.SearchResultFragmentInjector;
import app.maphelp.MapHelpImageLoader;
import app.maphelp.MapHelpTextFormatter;
import app.norsalio.SearchResultFactoryProvider;
import explore.di.ExploreModule;
import ui.map.download.MapDownloadFragment;
import ui.map.help.MapHelpFragment;
import ui.map.help.MapHelpInfoFragment;
import ui.norsalio.NorsaLioPlaceFragment;
import ui.norsalio.NorsaLioSearchFragment;
import ui.norsalio.SearchResultFragment;
import app.injection.MapLayerBottomSheetFragmentSubcomponent;
import app.injection.SelectRegionFragmentSubcomponent;
import mapLayers.MapLayersViewModelFactory;
import ui.lineedit.maplayers.MapLayerBottomSheetFragment;
import ui.map.download.SelectRegionFragment;
import app.injection.CollectionFiltersFragmentSubcomponent;
import app.injection.MapSettingsFragmentSubcomponent;
import ui.map.mapsettings.MapSettingsFragment;
import ui.map.mapsettings.collectionfilters.CollectionFiltersFragment;
import app.bearing.format.CoordinateFormatter;
import app.bearing.format.DistanceFormatter;
import app.bearing.format.ElevationFormatter;
import app.collection.mapping.CollectionItemMapper;
import app.here.HereService;
import app.injection.CoreServiceFactory;
import app.injection.MapFragmentSubcomponent;
import app.map.AssetLineKey;
import app.map.ElevationService;
import app.map.IdTable;
import app.map.LanviMexObserverFactory;
import app.map.LanviMexViewModelFactory;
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
import app.map.support.ElevationLookupObserverFactory;
import app.map.support.SettingsFactory;
import app.map2.ActiveLineMapStore;
import app.map2.DataFieldListMapper;
import app.map2.DefaultMapFactory;
import app.map2.EmptyDependencyFactory;
import app.map2.EmptyMapFactory;
import app.map2.EntityIndex;
import app.map2.EntitySpatialIndex;
import app.map2.LineAnnotationSource;
import app.map2.LineModelMapper;
import app.map2.LinePointsFactory;
import app.map2.LineStyleFactory;
import app.map2.MapActiveLines;
import app.map2.MapAnnotationObserverFactory;
import app.map2.MapEntityIndex;
import app.map2.MapHostObserverFactory;
import app.map2.MapInfoFieldWidthMapper;
import app.map2.MapInfoFieldsListFactory;
import app.map2.MapPriroVexGestureFactory;
import app.map2.MessageAnnotationProvider;
import app.map2.SimpleMapFactory;
import app.mapsettings.MapSettingsViewModelFactory;
import app.messages.AddressChipFormatter;
import app.norsalio.NorsaLioFactoryProvider;
import app.norsalio.NorsaLioRepository;
import app.waypoint.WaypointRepository;
import azurekeyvault.BaiduCredentialsManagerImpl;
import com.garmin.android.runtimeconfig.RemoteConfigManager;
import com.garmin.mapengine.AssetLabelsOverlayController;
import com.garmin.mapengine.LanviMexOverlayController;
import com.garmin.mapengine.MapAnnotationController;
import com.garmin.mapengine.MapLineController;
import common.CourseEditorFeature;
import engine.MapLayerProvider;
import geo.search.BaiduFindService;
import geo3.CoordinateConverter;
import geo3.DatumTransformer;
import library.LibraryLineMapper;
import mappick.MapModeStateStore;
import prirovex.MapPriroVexCardControllerFactory;
import prirovex.MapPriroVexSharedViewModelFactory;
import ui.map.ActiveLineObserver;
import ui.map.MapAnnotationObserver;
import ui.map.MapFragment;
import ui.map.MapInReachTrackPoints;
import ui.map.MapLineObserver;
import ui.map.MapLinePoints;
import ui.map.MapLines;
import ui.map.MapPickInReachTrackPointIndexObserver;
import ui.map.MapPickMessageIndexObserver;
import ui.map.MapPickWaypointIndexObserver;
import ui.map.MapViewConfiguration;
import ui.map.MapWaypoints;
import ui.norsalio.AzureKeyVaultWorker;
import ui.stringformat.CollectionFormatter;
import ui.stringformat.DateFormatter;
import ui.stringformat.LanviMexStringFormatterImpl;
import updates.UpdateStatusRepository;
import vallavex.ObjectReporter;
import app.injection.MapDownloadServiceInjector;
import app.injection.MapEngineServiceInjector;
import app.session.MapSession;
import map.MapEngineService;
import map.download.MapDownloadService;
import mapdownload.MapDownloadNotifier;

/**
 * Registers the injectors of the map's two services: the map engine service that the main screen binds, and the
 * map download service that the download manager starts, and of the map tab's screens: its first screen, the screens
 * over it that share its map objects (the pick list, a collection's details), the automatic download's screens, the map
 * download and help screens with the download's region picker, the online search, and the course editor's map layers
 * sheet.
 * The services read the app's one map engine and download manager; the downloads also reload the background engine
 * that renders the map snapshots once a package is installed.
 */
final class MapInjectors {
  private MapInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    MapBindings maps = app.maps;
    MapEngineServiceInjector.Builder mapEngine = instance -> (MapEngineServiceInjector) service -> {
      service.basemapLoader = maps.mapConnectionManager.get();
      service.layerCache = app.countrySourceFactory.get();
      service.downloadManager = maps.mapDownloadManager.get();
      service.mapEngine = maps.mapEngine.get();
      service.settingsRepository = app.preferences.mapSettingsRepository.get();
      service.mapEnginePreferences = maps.regionSettings.get();
      service.mapSessionSource = new MapSession.Source();
      service.configurationSource = app.importMapsStateStore.get();
      service.layersObserver = maps.mapLayersObserver.get();
    };
    component.bindInjector(MapEngineService.class, mapEngine);

    MapDownloadServiceInjector.Builder mapDownload = instance -> (MapDownloadServiceInjector) service -> {
      service.pathResolver = maps.downloadPackageFinalizer.get();
      service.notifier = new MapDownloadNotifier(app.context.get());
      service.talbeRenManager = maps.talbeRenManager.get();
      service.exploreFetch = maps.exploreFetch.get();
      service.serviceContext = app.context.get();
      service.analyticsTracker = app.analytics.eventTracker.get();
      service.priroVexManager = maps.mapPriroVexManager.get();
      service.priroVexSettings = app.preferences.autoMapDownloadSettings.get();
      service.snapshotCollectionDao = app.databases.mapSnapshotCollectionDao.get();
      service.mapEngine = maps.mapEngine.get();
      service.backgroundMapEngine = maps.backgroundMapEngine.get();
      service.initialChecksState = maps.mapFilesLock.get();
      service.mapSettingsRepository = app.preferences.mapSettingsRepository.get();
      service.feedbackTriggersRepository = app.preferences.feedbackTriggersRepository.get();
      service.networkConnectionObserver = app.start.networkConnectionObserver.get();
      service.downloadsDatabase = maps.downloadsDatabase.get();
      service.exploreMapDownloadManager = maps.mapDownloadManager.get();
    };
    component.bindInjector(MapDownloadService.class, mapDownload);

    registerMapFragment(component, app);

    // The automatic map download's screens that the map's download card opens, and its start option dialog.
    MapPriroVexFragmentSubcomponent.Builder priroVex = instance -> (MapPriroVexFragmentSubcomponent) fragment -> {
      fragment.viewModelFactory =
          new MapPriroVexViewModelFactory(maps.mapDownloadManager.get(), maps.mapPriroVexManager.get());
      fragment.adapterFactory = new MapPriroVexItemsAdapterFactory(app.context.get(), app.resources.get());
    };
    component.bindInjector(MapPriroVexFragment.class, priroVex);
    MapPriroVexErrorFragmentSubcomponent.Builder priroVexError =
        instance -> (MapPriroVexErrorFragmentSubcomponent) fragment -> { };
    component.bindInjector(MapPriroVexErrorFragment.class, priroVexError);
    MapPriroVexStartOptionSubcomponent.Builder priroVexStartOption =
        instance -> (MapPriroVexStartOptionSubcomponent) fragment ->
            fragment.factory = new MapViewModelFactory(app.preferences.autoMapDownloadSettings.get());
    component.bindInjector(MapPriroVexStartOptionDialogFragment.class, priroVexStartOption);

    // The map download screen and the map help pages that the map's menu opens.
    MapDownloadFragmentSubcomponent.Builder mapDownloadScreen =
        instance -> (MapDownloadFragmentSubcomponent) fragment -> {
          fragment.application = component.application;
          fragment.mapSettingsRepository = app.preferences.mapSettingsRepository.get();
          fragment.pakcageDownloadManager = maps.mapDownloadManager.get();
          fragment.downloadRepository = maps.viewportProvider.get();
          fragment.networkObserver = app.start.networkConnectionObserver.get();
        };
    component.bindInjector(MapDownloadFragment.class, mapDownloadScreen);
    MapHelpFragmentSubcomponent.Builder mapHelp = instance -> (MapHelpFragmentSubcomponent) fragment -> {
      fragment.picasso = app.picasso.get();
      fragment.imageRepository = mapHelpImageLoader(app);
      fragment.mapTypeStrings = new MapHelpTextFormatter(app.resources.get());
    };
    component.bindInjector(MapHelpFragment.class, mapHelp);
    MapHelpInfoFragmentSubcomponent.Builder mapHelpInfo = instance -> (MapHelpInfoFragmentSubcomponent) fragment -> {
      fragment.imageRepository = mapHelpImageLoader(app);
      fragment.picasso = app.picasso.get();
      fragment.mapTypeStrings = new MapHelpTextFormatter(app.resources.get());
    };
    component.bindInjector(MapHelpInfoFragment.class, mapHelpInfo);

    // The online search and a found place's page that the map's search opens.
    NorsaLioSearchFragmentSubcomponent.Builder norsaLioSearch =
        instance -> (NorsaLioSearchFragmentSubcomponent) fragment -> {
          fragment.stateViewModelFactory = new NorsaLioFactoryProvider();
          fragment.searchViewModelFactory = new SearchResultFactoryProvider();
          fragment.norsaLioManager = norsaLioRepository(app);
          fragment.networkConnectionObserver = app.start.networkConnectionObserver.get();
          fragment.analyticsTracker = app.analytics.eventTracker.get();
          fragment.searchSource = app.databases.libraryDao.get();
          fragment.searchSettingsSharedPreferencesRepository = app.preferences.searchSettingsRepository.get();
          fragment.chinaMapModeSettingsRepository = maps.regionSettings.get();
        };
    component.bindInjector(NorsaLioSearchFragment.class, norsaLioSearch);
    SearchResultFragmentInjector.Builder searchResults = instance -> (SearchResultFragmentInjector) fragment ->
        fragment.viewModelFactory = new SearchResultFactoryProvider();
    component.bindInjector(SearchResultFragment.class, searchResults);
    NorsaLioPlaceFragmentSubcomponent.Builder norsaLioPlace =
        instance -> (NorsaLioPlaceFragmentSubcomponent) fragment -> {
          DateFormatter dateFormatter = new DateFormatter(app.context.get());
          fragment.networkConnectionObserver = app.start.networkConnectionObserver.get();
          fragment.chinaMapModeSettingsRepository = maps.regionSettings.get();
          fragment.analytics = app.analytics.eventTracker.get();
          fragment.dataSource = maps.viewportProvider.get();
          fragment.navigationCapableDevicesHelper = app.navigation.navigationCapableDevices.get();
          fragment.norsaLioService = norsaLioRepository(app);
          fragment.lengthFormatter = new DistanceFormatter(app.resources.get());
          fragment.coordinateFormatter =
              new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer());
          fragment.settingsRepository = app.deviceSync.unitPreferences.get();
          fragment.waypointRepository = new WaypointRepository(
              app.databases.libraryDao.get(), app.databases.transactionValueStore.get(), dateFormatter);
          fragment.locationProvider = app.accountService.geolocationManager.get();
        };
    component.bindInjector(NorsaLioPlaceFragment.class, norsaLioPlace);

    // The map download's region picker; its screen tracking reports to no analytics host here.
    SelectRegionFragmentSubcomponent.Builder selectRegion = instance -> (SelectRegionFragmentSubcomponent) fragment -> {
      fragment.tracker = () -> { };
      fragment.downloadManager = maps.mapDownloadManager.get();
    };
    component.bindInjector(SelectRegionFragment.class, selectRegion);

    // The map layers sheet that the course editor opens.
    MapLayerBottomSheetFragmentSubcomponent.MapLayerBottomSheetFragmentSubcomponentBuilder mapLayers =
        instance -> (MapLayerBottomSheetFragmentSubcomponent) fragment -> fragment.mapLayerController =
            new MapLayersViewModelFactory(maps.mapConnectionManager.get(), maps.mapDownloadManager.get());
    component.bindInjector(MapLayerBottomSheetFragment.class, mapLayers);
  }

  /** The online search's places, from HERE or, in China, Baidu. */
  private static NorsaLioRepository norsaLioRepository(AppBindings app) {
    return new NorsaLioRepository(
        app.context.get(),
        new HereService.Factory(),
        new BaiduFindService.BaiduFindServiceFactory(),
        new BaiduCredentialsManagerImpl(app.context.get()),
        app.resources.get(),
        app.maps.reverseGeocodingManager.get());
  }

  /** The map help's background images, from the image service over the app's HTTP client. */
  private static MapHelpImageLoader mapHelpImageLoader(AppBindings app) {
    return new MapHelpImageLoader(
        ExploreModule.provideMapDownloadFactory(app.network.httpMoshiConfig.get(), app.network.httpClient::get),
        app.resources.get(),
        app.picasso.get());
  }

  /**
   * The map tab's first screen. Its map objects (the controllers the engine draws with, the line and annotation
   * observers, the pick indexes and holders, the map state) are one set for the map screen, made when first asked
   * for; the stores, repositories and services are the app's.
   */
  private static void registerMapFragment(ExploreAppComponent component, AppBindings app) {
    MapBindings maps = app.maps;
    MapViewConfiguration configuration = MapViewConfiguration.MainMap;

    ut.a_2<MapAnnotationController> annotationController =
        Providers.singleton(() -> new MapAnnotationController(maps.regionSettings.get()));
    ut.a_2<MapAnnotationController> activeAnnotationController =
        Providers.singleton(() -> new MapAnnotationController(maps.regionSettings.get()));
    ut.a_2<MapLineController> lineController =
        Providers.singleton(() -> new MapLineController(maps.regionSettings.get()));
    ut.a_2<MapLineController> lineFullResolutionController =
        Providers.singleton(() -> new MapLineController(maps.regionSettings.get()));
    ut.a_2<MapLineController> activeTrackController =
        Providers.singleton(() -> new MapLineController(maps.regionSettings.get()));
    ut.a_2<MapLineController> activeRouteController =
        Providers.singleton(() -> new MapLineController(maps.regionSettings.get()));
    ut.a_2<MapLineController> currentRecordingController =
        Providers.singleton(() -> new MapLineController(maps.regionSettings.get()));
    ut.a_2<MapLineController> activeNavigationController =
        Providers.singleton(() -> new MapLineController(maps.regionSettings.get()));
    ut.a_2<LanviMexOverlayController> lanviMexOverlayController = Providers.singleton(LanviMexOverlayController::new);
    ut.a_2<AssetLabelsOverlayController> assetLabelsOverlayController =
        Providers.singleton(AssetLabelsOverlayController::new);

    ut.a_2<MapPickHolder> mapPickHolder = Providers.singleton(MapPickHolder::new);
    ut.a_2<MapModeStateStore> mapModeStateStore = Providers.singleton(MapModeStateStore::new);
    ut.a_2<MapStateStore> mapStateStore =
        Providers.singleton(() -> SettingsFactory.provideInstance(maps.viewportProvider.get()));
    ut.a_2<EntityIndex> waypointIndex = Providers.singleton(EmptyDependencyFactory::newInstance);
    ut.a_2<MapEntityIndex> trackPointIndex = Providers.singleton(DefaultMapFactory::newInstance);
    ut.a_2<EntitySpatialIndex> messageIndex = Providers.singleton(SimpleMapFactory::newInstance);
    ut.a_2<IdTable<AssetLineKey>> assetLineIds = Providers.singleton(IdTable::new);
    ut.a_2<IdTable<RealtimeLineKey>> realtimeLineIds = Providers.singleton(IdTable::new);
    ut.a_2<LineIdRegistry> activeLineIds = Providers.singleton(LineIdRegistry::new);
    ut.a_2<ElevationService> elevationService =
        Providers.singleton(() -> MapFacadeFactory.newInstance(maps.mapFilesLock.get(), maps.mapDeviceInfo.get()));
    ut.a_2<LineStyleFactory> lineStyleFactory = Providers.singleton(() -> new LineStyleFactory(
        app.context.get(),
        app.resources.get().getDisplayMetrics(),
        new LineStyleFactory.LineStyleConfig(app.resources.get())));
    ut.a_2<MapWaypoints> mapWaypoints = Providers.singleton(() -> new MapWaypoints(
        app.databases.libraryDao.get(), app.accountService.collectionFilterRepository.get(), configuration));
    ut.a_2<MapLines> mapLines = Providers.singleton(() -> new MapLines(
        app.databases.libraryDao.get(),
        app.accountService.collectionFilterRepository.get(),
        app.databases.lineDao.get(),
        configuration));
    ut.a_2<MapInReachTrackPoints> mapInReachTrackPoints =
        Providers.singleton(() -> new MapInReachTrackPoints(app.databases.inReachTrackDao.get(), configuration));
    ut.a_2<MessageAnnotationProvider> messageAnnotations = Providers.singleton(() -> new MessageAnnotationProvider(
        app.databases.messagesDao.get(),
        maps.annotationIdRegistry.get(),
        configuration,
        app.preferences.mapSettingsRepository.get()));
    ut.a_2<MapLinePoints> mapLinePoints = Providers.singleton(() -> LinePointsFactory.newInstance(
        app.databases.libraryDao.get(),
        app.databases.lineDataStore.get(),
        maps.annotationIdRegistry.get(),
        maps.linePointUtils.get(),
        app.accountService.collectionFilterRepository.get(),
        configuration));
    ut.a_2<LineModelMapper> lineModelMapper =
        Providers.singleton(() -> new LineModelMapper(activeLineIds.get(), lineStyleFactory.get()));
    ut.a_2<DistanceFormatter> distanceFormatter = Providers.singleton(() -> new DistanceFormatter(app.resources.get()));
    ut.a_2<LanviMexViewModelFactory> lanviMexViewModelFactory =
        Providers.singleton(() -> new LanviMexViewModelFactory(
            app.databases.trackingRepository.get(),
            lineStyleFactory.get(),
            maps.lineDisplayPrefs.get(),
            new LanviMexStringFormatterImpl(
                app.resources.get(),
                new DateFormatter(app.context.get()),
                app.databases.registeredDeviceDao.get(),
                distanceFormatter.get(),
                app.deviceSync.unitPreferences.get()),
            assetLineIds.get(),
            realtimeLineIds.get(),
            app.preferences.mapSettingsRepository.get()));
    ut.a_2<MapPickCoordinatorFactory> mapPickCoordinatorFactory =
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
    // The engine's layer that the map screen's surface draws, wrapped with the screen's model; leaks are not
    // watched here.
    ObjectReporter leaksWatcher = (objectWatched, description) -> { };
    ut.a_2<MapEngineWrapper> mapEngineWrapper = Providers.unscoped(() -> new MapEngineWrapper(
        MapEngineFactory.createMapRenderer(
            new MapEngineLayerFactory(
                maps.mapDeviceInfo.get(), new NativeOverlayFactory(app.resources.get()), maps.mapFilesLock.get()),
            maps.mapEngine.get()),
        leaksWatcher));
    ut.a_2<MapHostObserverFactory> mapHostObserverFactory = Providers.singleton(() -> new MapHostObserverFactory(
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
    ut.a_2<MapAnnotationObserver> mapAnnotationObserver = Providers.singleton(() -> MapAnnotationObserverFactory.newInstance(
        annotationController.get(),
        CoreServiceFactory.provideCoreService(maps.annotationIdRegistry.get()),
        mapWaypoints.get(),
        EmptyMapFactory.newInstance(),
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
    // The line observer of a screen's lines, drawn with the map's controllers.
    Function<MapLines, MapLineObserver> lineObserverFor = lines -> new MapLineObserver(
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
    ut.a_2<MapLineObserver> mapLineObserver = Providers.singleton(() -> lineObserverFor.apply(mapLines.get()));
    ut.a_2<ActiveLineObserver> activeLineObserver = Providers.singleton(() -> new ActiveLineObserver(
        activeTrackController.get(),
        activeRouteController.get(),
        currentRecordingController.get(),
        activeNavigationController.get(),
        annotationController.get(),
        new ActiveLineMapStore(
            app.databases.lineDataChanges.get(),
            new MapActiveLines(app.deviceSync.activeLineDataSource.get(), configuration),
            app.deviceSync.activeLineDataSource.get(),
            lineModelMapper.get(),
            app.databases.libraryDao.get(),
            app.preferences.mapSettingsRepository.get(),
            app.devices.navigationManager.get(),
            maps.lineDisplayPrefs.get()),
        maps.annotationIdRegistry.get(),
        lineModelMapper.get()));

    MapFragmentSubcomponent.Builder map = instance -> (MapFragmentSubcomponent) fragment -> {
      DateFormatter dateFormatter = new DateFormatter(app.context.get());
      CoordinateFormatter coordinateFormatter =
          new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer());
      fragment.feedbackTriggersRepository = app.preferences.feedbackTriggersRepository.get();
      fragment.elevationLookupSettingLifecycleObserver =
          ElevationLookupObserverFactory.provideInstance(elevationService.get(), maps.regionSettings.get());
      fragment.unitPreferences = app.deviceSync.unitPreferences.get();
      fragment.courseEditorFeature = new CourseEditorFeature(app.preferences.userPromptPreferences.get());
      fragment.seenNewFeaturesRepository = app.preferences.seenNewFeaturesRepository.get();
      fragment.distanceFormatter = distanceFormatter.get();
      fragment.locationManager = app.devices.exploreLocationManager.get();
      fragment.mapDataFieldsController = new MapInfoFieldsListFactory(
          new MapInfoFieldWidthMapper(app.resources.get()),
          app.deviceSync.unitPreferences.get(),
          new DataFieldListMapper(
              DetailsInjectors.detailsFormatters(app, dateFormatter, coordinateFormatter, distanceFormatter.get())),
          app.accountService.geolocationManager.get());
      fragment.networkConnectionObserver = app.start.networkConnectionObserver.get();
      fragment.azureKeyVaultWorkerFactory = new AzureKeyVaultWorker.AzureKeyVaultScheduler(component.work.workManager.get());
      fragment.mapPickWaypointIndexObserver =
          new MapPickWaypointIndexObserver(waypointIndex.get(), mapWaypoints.get(), maps.regionSettings.get());
      fragment.mapPickInReachTrackPointIndexObserver =
          new MapPickInReachTrackPointIndexObserver(trackPointIndex.get(), mapInReachTrackPoints.get());
      fragment.mapPickMessageIndexObserver =
          new MapPickMessageIndexObserver(messageIndex.get(), messageAnnotations.get());
      fragment.waypointCreator = new WaypointRepository(
          app.databases.libraryDao.get(), app.databases.transactionValueStore.get(), dateFormatter);
      fragment.userCountryProvider = app.accountService.geolocationManager.get();
      fragment.mapLayerProvider = new MapLayerProvider(maps.mapConnectionManager.get());
      fragment.featureAccess = norsaLioRepository(app);
      fragment.mapPriroVexCardFactory = new MapPriroVexCardControllerFactory(app.resources.get());
      fragment.mapPriroVexGestureFactory = new MapPriroVexGestureFactory(
          maps.mapDownloadManager.get(),
          app.start.networkConnectionObserver.get(),
          maps.mapPriroVexManager.get(),
          app.start.coroutineDispatcherProvider.get(),
          maps.mapConnectionManager.get(),
          app.preferences.autoMapDownloadSettings.get(),
          maps.viewportProvider.get(),
          maps.regionSettings.get(),
          app.schedulers.whereAmIUpdateScheduler.get());
      fragment.exploreDeviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
      fragment.remoteConfig = RemoteConfigManager.getInstance().getRemoteConfig();
      fragment.mapModeStateStore = mapModeStateStore.get();
      fragment.mapPickHolder = mapPickHolder.get();
      fragment.mapViewModel = mapStateStore.get();
      fragment.mapCameraPositioner = maps.viewportProvider.get();
      fragment.analyticsTracker = app.analytics.eventTracker.get();
      fragment.mapAnnotationObserver = mapAnnotationObserver.get();
      fragment.gpxFeature = app.start.gpxFeature.get();
      fragment.mapHostFactory = mapHostObserverFactory.get();
      fragment.mapLineObserver = mapLineObserver.get();
      fragment.updateStatusRepository = new UpdateStatusRepository(component.work.workManager.get());
      fragment.activeLineObserver = activeLineObserver.get();
      fragment.navigationViewModelFactoryProvider = app.navigation.navigationMasterViewModelFactory.get();
      fragment.mapAnnotationController = annotationController.get();
      fragment.lanviMexObserverFactory = new LanviMexObserverFactory(
          lanviMexViewModelFactory.get(), assetLabelsOverlayController.get(), lanviMexOverlayController.get());
      fragment.mapDownloadManager = maps.mapDownloadManager.get();
      fragment.mapSettingsRepository = app.preferences.mapSettingsRepository.get();
      fragment.navigationCardFactory = app.navigation.navigationState.get();
      fragment.sharedMapSettingsViewModelFactory = new MapSettingsViewModelFactory(
          app.preferences.mapSettingsRepository.get(), maps.mapConnectionManager.get(), maps.mapDownloadManager.get());
      fragment.mapPriroVexViewModelFactory = new MapPriroVexSharedViewModelFactory(
          maps.mapPriroVexManager.get(),
          maps.mapDownloadManager.get(),
          maps.mapConnectionManager.get(),
          app.devices.navigationManager.get(),
          app.start.coroutineDispatcherProvider.get());
      fragment.mainViewModelFactory = MainInjectors.mainViewModelFactory(app);
      fragment.mapLinePoints = mapLinePoints.get();
      fragment.mapEngineConfig = fragment;
      fragment.navigationMasterViewModelFactoryProvider = app.navigation.navigationMasterViewModelFactory.get();
      fragment.norsaLioStateViewModelFactory = new NorsaLioFactoryProvider();
    };
    component.bindInjector(MapFragment.class, map);

    // The list of what a map pick hit, over the map screen: it reads the map's pick holder.
    MapPickBottomSheetFragmentSubcomponent.MapPickBottomSheetFragmentSubcomponentBuilder mapPick =
        instance -> (MapPickBottomSheetFragmentSubcomponent) fragment -> {
          CoordinateFormatter coordinateFormatter =
              new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer());
          fragment.subscriptionHelper = app.devices.navigationManager.get();
          fragment.itemMapper = new MapPickItemsBuilder(
              app.accountService.geolocationManager.get(),
              app.devices.messagesDataSource.get(),
              coordinateFormatter,
              new ElevationFormatter(app.resources.get()));
          fragment.adapter = new ExploreItemAdapter(coordinateFormatter, new AddressChipFormatter(app.resources.get()));
          fragment.viewModel = mapPickHolder.get();
          fragment.mapViewFactory = maps.viewportProvider.get();
          fragment.geolocationManager = app.accountService.geolocationManager.get();
          fragment.exploreDeviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
          fragment.settingsRepositoryAccessor = app.deviceSync.unitPreferences.get();
        };
    component.bindInjector(MapPickBottomSheetFragment.class, mapPick);

    // One collection on the map: its lines and waypoints are the screen's own (made with its map configuration),
    // drawn with the map's controllers, and it moves the map's projection.
    CollectionDetailsFragmentSubcomponent.CollectionDetailsFragmentSubcomponentBuilder collectionDetails =
        instance -> (CollectionDetailsFragmentSubcomponent) fragment -> {
          MapViewConfiguration detailsConfiguration =
              MapViewConfigurationFactory.provideInstance(CollectionDetailsFactory.provideInstance(fragment));
          MapLines detailsLines = new MapLines(
              app.databases.libraryDao.get(),
              app.accountService.collectionFilterRepository.get(),
              app.databases.lineDao.get(),
              detailsConfiguration);
          fragment.viewModelFactory = SavedInjectors.collectionDetailsViewModelFactory(app);
          fragment.savedTabHelper = TabInjectors.savedTabHelper(
              app, new DateFormatter(app.context.get()), new ActivityStringResources(app.resources.get()));
          fragment.mapViewModel = mapStateStore.get();
          fragment.mapLineObserver = lineObserverFor.apply(detailsLines);
          fragment.mapLines = detailsLines;
          fragment.mapWaypoints = new MapWaypoints(
              app.databases.libraryDao.get(), app.accountService.collectionFilterRepository.get(), detailsConfiguration);
          fragment.transactionStore = app.databases.transactionValueStore.get();
          fragment.deleteDao = app.databases.deleteDao.get();
        };
    component.bindInjector(CollectionDetailsFragment.class, collectionDetails);

    // The map settings' pages: the settings list (with the map's state) and the collection filters.
    MapSettingsFragmentSubcomponent.MapSettingsFragmentSubcomponentBuilder mapSettings =
        instance -> (MapSettingsFragmentSubcomponent) fragment -> {
          fragment.activityTracker = maps.lineDisplayPrefs.get();
          fragment.deviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
          fragment.featureFlags = app.databases.deviceDao.get();
          fragment.locationManager = app.devices.exploreLocationManager.get();
          fragment.settingsStore = app.devices.remoteDeviceManager.get();
          fragment.collectionFilterRepository = app.accountService.collectionFilterRepository.get();
          fragment.mapSettingsRepository = app.preferences.mapSettingsRepository.get();
          fragment.capabilityManager = app.deviceSync.capabilityManager.get();
          fragment.deviceRepository = mapStateStore.get();
          fragment.viewModelFactory = new MapSettingsViewModelFactory(
              app.preferences.mapSettingsRepository.get(), maps.mapConnectionManager.get(), maps.mapDownloadManager.get());
          fragment.visibilityProvider = app.preferences.autoMapDownloadSettings.get();
          fragment.mapTypeProvider = maps.mapConnectionManager.get();
        };
    component.bindInjector(MapSettingsFragment.class, mapSettings);
    CollectionFiltersFragmentSubcomponent.Builder collectionFilters =
        instance -> (CollectionFiltersFragmentSubcomponent) fragment -> {
          fragment.collectionFilterRepository = app.accountService.collectionFilterRepository.get();
          fragment.collectionFormatter = new CollectionFormatter(app.resources.get());
          fragment.collectionVisibilityRepository = app.databases.mapCollectionVisibilityStore.get();
        };
    component.bindInjector(CollectionFiltersFragment.class, collectionFilters);
  }
}
