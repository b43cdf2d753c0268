/*
 * Registers injectors for the map's services and screens with the app component, filling their
 * fields from the shared MapBindings, the other AppBindings groups and objects made fresh inside
 * each injector. Each builder is a lambda returning an injector lambda whose body runs every time
 * a service or fragment is injected. Values read through provider get() calls come from the
 * bindings, while each new expression makes an object for that one injection only.
 * registerMapFragment creates one MapScreenBindings for the main map and captures it in the map
 * fragment, pick sheet, collection details and settings injectors, and hands it to
 * MapSettingsInjectors, so those screens share its map objects.
 */
package app.injection.root;

import azurekeyvault.AzureCredentialsManagerImpl;
import app.injection.ChinaMapsModeActivityInjector;
import app.injection.WhatsNewFragmentInjector;
import app.injection.WhatsNewItemFragmentInjector;
import app.map2.ChinaMapModePreference;
import ui.china.ChinaMapsModeActivity;
import ui.lineedit.SlideIndicatorAdapter;
import ui.whatsnew.WhatsNewFragment;
import ui.whatsnew.WhatsNewItemFragment;
import whatsnew.WhatsNewPagerAdapterFactory;
import whatsnew.WhatsNewViewModelFactoryProvider;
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
import app.here.HereService;
import app.injection.MapFragmentSubcomponent;
import app.map.LanviMexObserverFactory;
import app.map.LanviMexViewModelFactory;
import app.map.support.ElevationLookupObserverFactory;
import app.map2.ActiveLineMapStore;
import app.map2.DataFieldListMapper;
import app.map2.LineModelMapper;
import app.map2.MapActiveLines;
import app.map2.MapInfoFieldWidthMapper;
import app.map2.MapInfoFieldsListFactory;
import app.map2.MapPriroVexGestureFactory;
import app.mapsettings.MapSettingsViewModelFactory;
import app.messages.AddressChipFormatter;
import app.norsalio.NorsaLioFactoryProvider;
import app.norsalio.NorsaLioRepository;
import app.waypoint.WaypointRepository;
import azurekeyvault.BaiduCredentialsManagerImpl;
import com.garmin.android.runtimeconfig.RemoteConfigManager;
import common.CourseEditorFeature;
import engine.MapLayerProvider;
import geo.search.BaiduFindService;
import geo3.CoordinateConverter;
import geo3.DatumTransformer;
import mappick.MapModeStateStore;
import prirovex.MapPriroVexCardControllerFactory;
import prirovex.MapPriroVexSharedViewModelFactory;
import ui.map.ActiveLineObserver;
import ui.map.MapFragment;
import ui.map.MapLines;
import ui.map.MapPickInReachTrackPointIndexObserver;
import ui.map.MapPickMessageIndexObserver;
import ui.map.MapPickWaypointIndexObserver;
import ui.map.MapViewConfiguration;
import ui.norsalio.AzureKeyVaultWorker;
import ui.stringformat.CollectionFormatter;
import ui.stringformat.DateFormatter;
import ui.stringformat.LanviMexStringFormatterImpl;
import updates.UpdateStatusRepository;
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
  /**
   * Holds only static methods, and the private constructor prevents instances.
   */
  private MapInjectors() {
  }

  /**
   * Services are registered first, then the map tab's screens. Most reads of app happen inside the
   * injector bodies, which run only when a service or screen is injected. The exceptions are
   * building the map screen's bindings and the worker's provider.
   */
  static void register(ExploreAppComponent component, AppBindings app) {
    MapBindings maps = app.maps;
    // The engine service gets the connection manager as basemapLoader, the country source factory
    // as layerCache, and the import maps state store as configurationSource, which is the store
    // MapBindings also gives the map files manager. Only MapSession.Source is made new per
    // injection.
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

    // The download service is the only injectee here that receives both engines, with the shared
    // file lock as initialChecksState. It reads the download manager directly as
    // exploreMapDownloadManager and also through the PriroVex manager that wraps it. The notifier
    // is made new for each injection over the app context.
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

    // The what's new pages that the map's what's new button opens.
    WhatsNewFragmentInjector.Builder whatsNew = instance -> (WhatsNewFragmentInjector) fragment -> {
      fragment.viewModelFactory = new WhatsNewViewModelFactoryProvider(app.preferences.seenNewFeaturesRepository.get());
      fragment.pagerAdapterFactory = new WhatsNewPagerAdapterFactory();
      fragment.slideIndicatorAdapter = new SlideIndicatorAdapter(fragment.requireContext());
    };
    component.bindInjector(WhatsNewFragment.class, whatsNew);
    // The item pages take no fields, so the injector body is empty.
    WhatsNewItemFragmentInjector.Builder whatsNewItem = instance -> (WhatsNewItemFragmentInjector) fragment -> { };
    component.bindInjector(WhatsNewItemFragment.class, whatsNewItem);
    // The China map mode choice that the map settings and the details screens open.
    ChinaMapsModeActivityInjector.Builder chinaMapsMode = instance -> (ChinaMapsModeActivityInjector) activity -> {
      // A new ChinaMapModePreference over the same default Rx preferences that regionSettings
      // wraps, made per activity.
      activity.settings = new ChinaMapModePreference(app.preferences.defaultRxPreferences.get());
      // The same where-am-I update scheduler that the download manager and the gesture factory
      // use.
      activity.updater = app.schedulers.whereAmIUpdateScheduler.get();
    };
    component.bindInjector(ChinaMapsModeActivity.class, chinaMapsMode);
    // The key vault check that the map screen enqueues, which WorkManager creates through the worker factory.
    component.work.bindWorker(AzureKeyVaultWorker.class, Providers.singleton(() ->
        new AzureKeyVaultWorker.AzureKeyVaultWorkerFactory(() -> new AzureCredentialsManagerImpl(app.context.get()),
            app.network.httpClient::get, () -> norsaLioRepository(app))));
    // Registers the remaining map selection injectors with the same component and bindings, using
    // the helpers of this class where those screens need them.
    MapSelectInjectors.register(component, app);

    // The automatic map download's screens that the map's download card opens, and its start option dialog.
    MapPriroVexFragmentSubcomponent.Builder priroVex = instance -> (MapPriroVexFragmentSubcomponent) fragment -> {
      // The view model factory joins the download manager with the PriroVex manager built over it.
      // The adapter factory is made new per injection over context and resources.
      fragment.viewModelFactory =
          new MapPriroVexViewModelFactory(maps.mapDownloadManager.get(), maps.mapPriroVexManager.get());
      fragment.adapterFactory = new MapPriroVexItemsAdapterFactory(app.context.get(), app.resources.get());
    };
    component.bindInjector(MapPriroVexFragment.class, priroVex);
    // The error screen takes no fields.
    MapPriroVexErrorFragmentSubcomponent.Builder priroVexError =
        instance -> (MapPriroVexErrorFragmentSubcomponent) fragment -> { };
    component.bindInjector(MapPriroVexErrorFragment.class, priroVexError);
    // The start option dialog gets only a view model factory over the automatic download settings,
    // the same settings the download service and the gesture factory read.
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
    // Both help screens share the app's Picasso and get a new text formatter. Each injection
    // builds its own MapHelpImageLoader through mapHelpImageLoader, which creates a new service
    // factory on every call.
    MapHelpFragmentSubcomponent.Builder mapHelp = instance -> (MapHelpFragmentSubcomponent) fragment -> {
      fragment.picasso = app.picasso.get();
      fragment.imageRepository = mapHelpImageLoader(app);
      fragment.mapTypeStrings = new MapHelpTextFormatter(app.resources.get());
    };
    component.bindInjector(MapHelpFragment.class, mapHelp);
    // Gets the same three fields as the help screen, set in a different order, and its own image
    // loader.
    MapHelpInfoFragmentSubcomponent.Builder mapHelpInfo = instance -> (MapHelpInfoFragmentSubcomponent) fragment -> {
      fragment.imageRepository = mapHelpImageLoader(app);
      fragment.picasso = app.picasso.get();
      fragment.mapTypeStrings = new MapHelpTextFormatter(app.resources.get());
    };
    component.bindInjector(MapHelpInfoFragment.class, mapHelpInfo);

    // The online search and a found place's page that the map's search opens.
    NorsaLioSearchFragmentSubcomponent.Builder norsaLioSearch =
        instance -> (NorsaLioSearchFragmentSubcomponent) fragment -> {
          // Search gets a new NorsaLioRepository per injection, region settings (which bring up
          // the foreground engine), and the library DAO as its local search source. The two view
          // model factory providers are new each time.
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
    // Results need only their view model factory, a new SearchResultFactoryProvider separate from
    // the search screen's.
    SearchResultFragmentInjector.Builder searchResults = instance -> (SearchResultFragmentInjector) fragment ->
        fragment.viewModelFactory = new SearchResultFactoryProvider();
    component.bindInjector(SearchResultFragment.class, searchResults);
    NorsaLioPlaceFragmentSubcomponent.Builder norsaLioPlace =
        instance -> (NorsaLioPlaceFragmentSubcomponent) fragment -> {
          // Used only by this fragment's WaypointRepository below.
          DateFormatter dateFormatter = new DateFormatter(app.context.get());
          fragment.networkConnectionObserver = app.start.networkConnectionObserver.get();
          fragment.chinaMapModeSettingsRepository = maps.regionSettings.get();
          fragment.analytics = app.analytics.eventTracker.get();
          fragment.dataSource = maps.viewportProvider.get();
          fragment.navigationCapableDevicesHelper = app.navigation.navigationCapableDevices.get();
          // Another new repository, so the place page and the search page each hold their own.
          fragment.norsaLioService = norsaLioRepository(app);
          fragment.lengthFormatter = new DistanceFormatter(app.resources.get());
          // Built from a new converter and datum transformer, the same construction the map
          // fragment and the pick sheet use.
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
      // The tracker is an empty lambda, so tracking calls from this screen do nothing.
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
  /** The map download gestures' factory, over the app's map downloads; the map screen and the point picker use it. */
  static MapPriroVexGestureFactory mapPriroVexGestureFactory(AppBindings app) {
    // Reads nine values, all from shared providers, and returns a new factory on each call. It is
    // public so that other injectors can build one too, and the map fragment calls it on every
    // injection.
    MapBindings maps = app.maps;
    return new MapPriroVexGestureFactory(
        maps.mapDownloadManager.get(),
        app.start.networkConnectionObserver.get(),
        maps.mapPriroVexManager.get(),
        app.start.coroutineDispatcherProvider.get(),
        maps.mapConnectionManager.get(),
        app.preferences.autoMapDownloadSettings.get(),
        maps.viewportProvider.get(),
        maps.regionSettings.get(),
        app.schedulers.whereAmIUpdateScheduler.get());
  }

  /**
   * Makes a new repository on every call, with two new search service factories, a new credentials
   * manager over the context, resources and the shared reverse geocoding manager. Its callers are
   * the key vault worker factory's supplier, the search and place screens, and the map fragment's
   * featureAccess, so each of them gets a separate instance.
   */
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
    // Hands the general HTTP client over as a method reference, so the client is read when the
    // factory asks for it. The shared Picasso loads the images.
    return new MapHelpImageLoader(
        ExploreModule.provideMapDownloadFactory(app.network.httpMoshiConfig.get(), app.network.httpClient::get),
        app.resources.get(),
        app.picasso.get());
  }

  /**
   * The map tab's first screen. Its map objects (the controllers the engine draws with, the line and annotation
   * observers, the pick indexes and holders, the map state) are one set for the map screen (its MapScreenBindings),
   * made when first asked for, which the screens over it share; the stores, repositories and services are the app's.
   */
  private static void registerMapFragment(ExploreAppComponent component, AppBindings app) {
    // Every provider and injector below closes over this one screen and these local providers. All
    // map fragments, pick sheets, details screens and settings pages injected through this
    // component therefore see the same map objects.
    MapBindings maps = app.maps;
    // Built once, at registration, with the MainMap configuration, which MapActiveLines below also
    // uses.
    MapScreenBindings screen = new MapScreenBindings(app, MapViewConfiguration.MainMap);

    // Wraps the screen's pick holder, the same holder that the map fragment and the pick sheet
    // receive.
    javax.inject.Provider<MapModeStateStore> mapModeStateStore = Providers.singleton(() -> new MapModeStateStore(screen.mapPickHolder.get()));
    // A single mapper over the active line ids and line styles. activeLineObserver passes this
    // instance both to its map store and to the observer itself.
    javax.inject.Provider<LineModelMapper> lineModelMapper =
        Providers.singleton(() -> new LineModelMapper(screen.activeLineIds.get(), screen.lineStyleFactory.get()));
    // Shared by the LanviMex string formatter, the map fragment's distanceFormatter and its
    // details formatters.
    javax.inject.Provider<DistanceFormatter> distanceFormatter = Providers.singleton(() -> new DistanceFormatter(app.resources.get()));
    // Combines tracking data, line styles, display prefs, asset and realtime line ids and map
    // settings with a string formatter for dates, registered devices, distances and units.
    javax.inject.Provider<LanviMexViewModelFactory> lanviMexViewModelFactory =
        Providers.singleton(() -> new LanviMexViewModelFactory(
            app.databases.trackingRepository.get(),
            screen.lineStyleFactory.get(),
            maps.lineDisplayPrefs.get(),
            new LanviMexStringFormatterImpl(
                app.resources.get(),
                new DateFormatter(app.context.get()),
                app.databases.registeredDeviceDao.get(),
                distanceFormatter.get(),
                app.deviceSync.unitPreferences.get()),
            screen.assetLineIds.get(),
            screen.realtimeLineIds.get(),
            app.preferences.mapSettingsRepository.get()));
    // Draws the active track, route, current recording and navigation with the screen's
    // controllers. Its map store reads activeLineDataSource twice: once through MapActiveLines
    // with MainMap and once directly.
    javax.inject.Provider<ActiveLineObserver> activeLineObserver = Providers.singleton(() -> new ActiveLineObserver(
        screen.activeTrackController.get(),
        screen.activeRouteController.get(),
        screen.currentRecordingController.get(),
        screen.activeNavigationController.get(),
        screen.annotationController.get(),
        new ActiveLineMapStore(
            app.databases.lineDataChanges.get(),
            new MapActiveLines(app.deviceSync.activeLineDataSource.get(), MapViewConfiguration.MainMap),
            app.deviceSync.activeLineDataSource.get(),
            lineModelMapper.get(),
            app.databases.libraryDao.get(),
            app.preferences.mapSettingsRepository.get(),
            app.devices.navigationManager.get(),
            maps.lineDisplayPrefs.get()),
        maps.annotationIdRegistry.get(),
        lineModelMapper.get()));

    // Anything made with new in this body belongs to one fragment, while the screen and provider
    // values are shared. A recreated map fragment therefore picks up the same screen state.
    MapFragmentSubcomponent.Builder map = instance -> (MapFragmentSubcomponent) fragment -> {
      // These two formatters are shared only within this injection: the details formatters use
      // both, and the waypoint creator uses the date formatter.
      DateFormatter dateFormatter = new DateFormatter(app.context.get());
      CoordinateFormatter coordinateFormatter =
          new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer());
      fragment.feedbackTriggersRepository = app.preferences.feedbackTriggersRepository.get();
      // The elevation lookup observer pairs the screen's elevation service with region settings.
      fragment.elevationLookupSettingLifecycleObserver =
          ElevationLookupObserverFactory.provideInstance(screen.elevationService.get(), maps.regionSettings.get());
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
      // Schedules on the component's WorkManager, the same work component the key vault worker
      // factory is bound to in register.
      fragment.azureKeyVaultWorkerFactory = new AzureKeyVaultWorker.AzureKeyVaultScheduler(component.work.workManager.get());
      fragment.mapPickWaypointIndexObserver =
          new MapPickWaypointIndexObserver(
              screen.waypointIndex.get(), screen.mapWaypoints.get(), maps.regionSettings.get());
      fragment.mapPickInReachTrackPointIndexObserver =
          new MapPickInReachTrackPointIndexObserver(screen.trackPointIndex.get(), screen.mapInReachTrackPoints.get());
      fragment.mapPickMessageIndexObserver =
          new MapPickMessageIndexObserver(screen.messageIndex.get(), screen.messageAnnotations.get());
      fragment.waypointCreator = new WaypointRepository(
          app.databases.libraryDao.get(), app.databases.transactionValueStore.get(), dateFormatter);
      fragment.userCountryProvider = app.accountService.geolocationManager.get();
      fragment.mapLayerProvider = new MapLayerProvider(maps.mapConnectionManager.get());
      // A fresh NorsaLioRepository, separate from the ones the search screens hold.
      fragment.featureAccess = norsaLioRepository(app);
      fragment.mapPriroVexCardFactory = new MapPriroVexCardControllerFactory(app.resources.get());
      fragment.mapPriroVexGestureFactory = MapInjectors.mapPriroVexGestureFactory(app);
      fragment.exploreDeviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
      // Remote config is read from the RemoteConfigManager instance at injection time, not at
      // registration.
      fragment.remoteConfig = RemoteConfigManager.getInstance().getRemoteConfig();
      fragment.mapModeStateStore = mapModeStateStore.get();
      fragment.mapPickHolder = screen.mapPickHolder.get();
      // The screen's map state store goes in here as mapViewModel. The details screen gets it
      // under the same name and the settings page as deviceRepository, which is how those screens
      // share the map's state.
      fragment.mapViewModel = screen.mapStateStore.get();
      fragment.mapCameraPositioner = maps.viewportProvider.get();
      fragment.analyticsTracker = app.analytics.eventTracker.get();
      fragment.mapAnnotationObserver = screen.mapAnnotationObserver.get();
      fragment.gpxFeature = app.start.gpxFeature.get();
      fragment.mapHostFactory = screen.mapHostObserverFactory.get();
      fragment.mapLineObserver = screen.mapLineObserver.get();
      fragment.updateStatusRepository = new UpdateStatusRepository(component.work.workManager.get());
      fragment.activeLineObserver = activeLineObserver.get();
      fragment.navigationViewModelFactoryProvider = app.navigation.navigationMasterViewModelFactory.get();
      fragment.mapAnnotationController = screen.annotationController.get();
      fragment.lanviMexObserverFactory = new LanviMexObserverFactory(
          lanviMexViewModelFactory.get(),
          screen.assetLabelsOverlayController.get(),
          screen.lanviMexOverlayController.get());
      fragment.mapDownloadManager = maps.mapDownloadManager.get();
      fragment.mapSettingsRepository = app.preferences.mapSettingsRepository.get();
      fragment.navigationCardFactory = app.navigation.navigationState.get();
      // A new settings view model factory, built the same way as the map settings page's own
      // factory.
      fragment.sharedMapSettingsViewModelFactory = new MapSettingsViewModelFactory(
          app.preferences.mapSettingsRepository.get(), maps.mapConnectionManager.get(), maps.mapDownloadManager.get());
      fragment.mapPriroVexViewModelFactory = new MapPriroVexSharedViewModelFactory(
          maps.mapPriroVexManager.get(),
          maps.mapDownloadManager.get(),
          maps.mapConnectionManager.get(),
          app.devices.navigationManager.get(),
          app.start.coroutineDispatcherProvider.get());
      fragment.mainViewModelFactory = MainInjectors.mainViewModelFactory(app);
      fragment.mapLinePoints = screen.mapLinePoints.get();
      // The fragment is assigned as its own engine config, so MapFragment must be of that field's
      // type.
      fragment.mapEngineConfig = fragment;
      fragment.navigationMasterViewModelFactoryProvider = app.navigation.navigationMasterViewModelFactory.get();
      fragment.norsaLioStateViewModelFactory = new NorsaLioFactoryProvider();
    };
    component.bindInjector(MapFragment.class, map);

    // The list of what a map pick hit, over the map screen: it reads the map's pick holder.
    MapPickBottomSheetFragmentSubcomponent.MapPickBottomSheetFragmentSubcomponentBuilder mapPick =
        instance -> (MapPickBottomSheetFragmentSubcomponent) fragment -> {
          // One coordinate formatter per injection, shared by the items builder and the adapter.
          // The sheet's viewModel is the screen's pick holder, the same object the map fragment
          // and the mode store hold.
          CoordinateFormatter coordinateFormatter =
              new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer());
          fragment.subscriptionHelper = app.devices.navigationManager.get();
          fragment.itemMapper = new MapPickItemsBuilder(
              app.accountService.geolocationManager.get(),
              app.devices.messagesDataSource.get(),
              coordinateFormatter,
              new ElevationFormatter(app.resources.get()));
          fragment.adapter = new ExploreItemAdapter(coordinateFormatter, new AddressChipFormatter(app.resources.get()));
          fragment.viewModel = screen.mapPickHolder.get();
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
          // The details configuration is derived from the fragment itself. Each details screen
          // therefore gets lines and waypoints built for its own configuration rather than the
          // main map's.
          MapViewConfiguration detailsConfiguration =
              MapViewConfigurationFactory.provideInstance(CollectionDetailsFactory.provideInstance(fragment));
          MapLines detailsLines = MapScreenBindings.mapLines(app, detailsConfiguration);
          fragment.viewModelFactory = SavedInjectors.collectionDetailsViewModelFactory(app);
          fragment.savedTabHelper = TabInjectors.savedTabHelper(
              app, new DateFormatter(app.context.get()), new ActivityStringResources(app.resources.get()));
          fragment.mapViewModel = screen.mapStateStore.get();
          // The line observer comes from the shared screen but runs over detailsLines, and
          // fragment.mapLines receives that same detailsLines instance.
          fragment.mapLineObserver = screen.lineObserverFor(detailsLines);
          fragment.mapLines = detailsLines;
          fragment.mapWaypoints = MapScreenBindings.mapWaypoints(app, detailsConfiguration);
          fragment.transactionStore = app.databases.transactionValueStore.get();
          fragment.deleteDao = app.databases.deleteDao.get();
        };
    component.bindInjector(CollectionDetailsFragment.class, collectionDetails);

    // The map settings' pages: the settings list (with the map's state) and the collection filters.
    MapSettingsFragmentSubcomponent.MapSettingsFragmentSubcomponentBuilder mapSettings =
        instance -> (MapSettingsFragmentSubcomponent) fragment -> {
          // The line display prefs go in as activityTracker, and the map state store goes in below
          // as deviceRepository.
          fragment.activityTracker = maps.lineDisplayPrefs.get();
          fragment.deviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
          fragment.featureFlags = app.databases.deviceDao.get();
          fragment.locationManager = app.devices.exploreLocationManager.get();
          fragment.settingsStore = app.devices.remoteDeviceManager.get();
          fragment.collectionFilterRepository = app.accountService.collectionFilterRepository.get();
          fragment.mapSettingsRepository = app.preferences.mapSettingsRepository.get();
          fragment.capabilityManager = app.deviceSync.capabilityManager.get();
          fragment.deviceRepository = screen.mapStateStore.get();
          // Made new per injection over map settings, the connection manager and the download
          // manager. The connection manager is also passed separately as mapTypeProvider.
          fragment.viewModelFactory = new MapSettingsViewModelFactory(
              app.preferences.mapSettingsRepository.get(), maps.mapConnectionManager.get(), maps.mapDownloadManager.get());
          fragment.visibilityProvider = app.preferences.autoMapDownloadSettings.get();
          fragment.mapTypeProvider = maps.mapConnectionManager.get();
        };
    component.bindInjector(MapSettingsFragment.class, mapSettings);
    CollectionFiltersFragmentSubcomponent.Builder collectionFilters =
        instance -> (CollectionFiltersFragmentSubcomponent) fragment -> {
          // The filter repository here is the one the map's line and waypoint sources read. The
          // visibility store is the map collection visibility store.
          fragment.collectionFilterRepository = app.accountService.collectionFilterRepository.get();
          fragment.collectionFormatter = new CollectionFormatter(app.resources.get());
          fragment.collectionVisibilityRepository = app.databases.mapCollectionVisibilityStore.get();
        };
    component.bindInjector(CollectionFiltersFragment.class, collectionFilters);
    // Passes the shared screen on, so the settings injectors registered there use the same map
    // objects.
    MapSettingsInjectors.register(component, app, screen);
  }
}
