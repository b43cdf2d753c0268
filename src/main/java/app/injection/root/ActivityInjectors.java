/*
 * Fills the saved activity, line, chart, elevation profile and playback screens' members from the
 * app bindings at injection time. Each map screen builds a fresh MapScreenBindings from a
 * MapViewConfiguration, either the fixed LineDetail value or one derived from the fragment through
 * PlaybackFactory, ChartDetailsFactory or ElevationProfileFactory, and takes its map members from
 * it. The helpers at the end build formatters, chart builders and view model factories with new on
 * each call, so one injection that calls them twice gets two separate objects. No binding is read
 * when register runs.
 */
package app.injection.root;

import activities.ActivityStringResources;
import app.details.MapInsets;
import app.injection.PlaybackFragmentSubcomponent;
import app.injection.SchedulerProviderFactory;
import app.map.support.PlaybackFactory;
import app.map2.LineAnnotationSource;
import app.playback.PlaybackLineController;
import app.settings3.SchedulerProvider;
import com.garmin.mapengine.AssetLabelsOverlayController;
import library.LibraryLineMapper;
import playback.PlaybackViewModelFactory;
import ui.collection.playback.PlaybackFragment;
import ui.collection.playback.PlaybackLineObserver;
import ui.stringformat.LanviMexStringFormatterImpl;
import app.bearing.format.DistanceFormatter;
import app.bearing.format.DurationFormatter;
import app.bearing.format.ElevationFormatter;
import app.elevation.ElevationProfileChartFormatter;
import app.activitysummary.ActivitySummaryViewModelFactory;
import app.activitysummary.ChartDetailsViewModelFactory;
import app.injection.ChartDetailsFragmentSubcomponent;
import app.injection.ElevationProfileFragmentSubcomponent;
import app.elevation.ElevationHelperFactory;
import app.elevation.ElevationProfileFragmentInjector;
import app.map.support.ElevationLookupObserverFactory;
import app.map.support.ElevationProfileFactory;
import app.map2.ActiveLineMapStore;
import app.map2.LineModelMapper;
import app.map2.MapActiveLines;
import ui.elevation.ElevationProfileFragment;
import ui.map.ActiveLineObserver;
import app.map.support.ChartDetailsFactory;
import app.map.support.MapViewConfigurationFactory;
import app.map2.ChartDetailsMapLineObserverFactory;
import ui.compose.saved.activities.ChartDetailsFragment;
import app.injection.ActivitySummaryBottomSheetFragmentSubcomponent;
import app.injection.ActivitySummaryFragmentSubcomponent;
import app.injection.LineDetailsBottomSheetFragmentSubcomponent;
import app.injection.LineDetailsFragmentSubcomponent;
import app.line.nav.LineDetailsViewModelFactory;
import app.map.MapFacadeFactory;
import app.mapsettings.MapSettingsViewModelFactory;
import elevation.profile.ElevationChartBuilder;
import elevation.profile.ElevationProfileController;
import formatting.DisplayFormatter;
import formatting.PaceFormatter;
import formatting.SpeedConverter;
import ui.compose.saved.activities.ActivitySummaryBottomSheetFragment;
import ui.compose.saved.activities.ActivitySummaryFragment;
import ui.compose.saved.line.LineDetailsBottomSheetFragment;
import ui.compose.saved.line.LineDetailsFragment;
import ui.compose.util.SavedTabHelper;
import ui.map.ElevationProfileMapAnnotationObserver;
import ui.map.MapViewConfiguration;
import ui.stringformat.DateFormatter;
import ui.stringformat.SpeedFormatter;

/**
 * Registers the injectors of the activity and line details screens: a saved activity's summary and a saved line's
 * details (each with its own map) and their sheets, which share their screen's view model, and the playback of an
 * activity's or lines' tracks (with its own map). A screen with a map gets its own map objects (made with its
 * map configuration); the stores, repositories and services are the app's.
 */
final class ActivityInjectors {
  /**
   * A holder for static methods; no instance is made.
   */
  private ActivityInjectors() {
  }

  /**
   * Each builder discards its argument and returns an injector lambda; the map objects and view
   * model factories are created inside it, per injection.
   */
  static void register(ExploreAppComponent component, AppBindings app) {
    // An activity's or lines' playback: the screen draws its own map; the playback controller is the app's,
    // shared by its view model, its line observer and the map settings' line display page.
    PlaybackFragmentSubcomponent.Builder playback = instance -> (PlaybackFragmentSubcomponent) fragment -> {
      // The configuration depends on the fragment being injected, and the same object also goes to
      // LineAnnotationSource below.
      MapViewConfiguration configuration =
          MapViewConfigurationFactory.provideInstance(PlaybackFactory.provideInstance(fragment));
      // A new MapScreenBindings on each injection; every map value below is read from this
      // instance.
      MapScreenBindings map = new MapScreenBindings(app, configuration);
      // One scheduler provider serves both the line observer and the playback view model factory.
      SchedulerProvider schedulers = SchedulerProviderFactory.provideSchedulerProvider();
      PlaybackLineController playbackController = app.maps.playbackLineController.get();
      // One date formatter is shared by the string formatter inside the line observer and the view
      // model factory.
      DateFormatter dateFormatter = new DateFormatter(app.context.get());
      fragment.overlayController = map.mapHostObserverFactory.get();
      fragment.sharedViewModelFactory = mapSettingsViewModelFactory(app);
      fragment.lineRepository = app.maps.regionSettings.get();
      // The map's annotation controller is read here and again for the line observer.
      fragment.mapAnnotationController = map.annotationController.get();
      fragment.mapCamera = map.mapStateStore.get();
      fragment.mapViewport = new MapInsets(app.resources.get());
      // The observer joins the app's playback controller with this map's line style, line and
      // annotation controllers, an annotation source over the line store, hunt repository and
      // display preferences, and a string formatter that receives the unit preferences.
      fragment.lineObserver = new PlaybackLineObserver(
          playbackController,
          map.lineStyleFactory.get(),
          map.lineController.get(),
          schedulers,
          map.annotationController.get(),
          new LineAnnotationSource(
              app.databases.lineDataStore.get(),
              app.maps.annotationIdRegistry.get(),
              app.databases.huntRepository.get(),
              app.maps.lineDisplayPrefs.get(),
              configuration),
          app.maps.lineDisplayPrefs.get(),
          new AssetLabelsOverlayController(),
          new LanviMexStringFormatterImpl(
              app.resources.get(),
              dateFormatter,
              app.databases.registeredDeviceDao.get(),
              new DistanceFormatter(app.resources.get()),
              app.deviceSync.unitPreferences.get()));
      // The view model factory takes the same controller, schedulers and date formatter as the
      // observer, plus a duration formatter.
      fragment.playbackViewModelFactory = new PlaybackViewModelFactory(
          playbackController, schedulers, dateFormatter, new DurationFormatter(app.resources.get()), app.resources.get());
      fragment.analytics = app.analytics.eventTracker.get();
    };
    component.bindInjector(PlaybackFragment.class, playback);

    // A saved activity's summary: the screen draws its own map with the activity's line alone on it.
    ActivitySummaryFragmentSubcomponent.Builder activitySummary =
        instance -> (ActivitySummaryFragmentSubcomponent) fragment -> {
          // Unlike playback, the configuration is the fixed LineDetail value, not derived from the
          // fragment.
          MapScreenBindings map = new MapScreenBindings(app, MapViewConfiguration.LineDetail);
          // This factory object is separate from the one the summary sheet builds at its own
          // injection.
          fragment.viewModelFactory = activitySummaryViewModelFactory(app);
          fragment.mapManager = map.mapStateStore.get();
          fragment.mapSettingsFactory = mapSettingsViewModelFactory(app);
          fragment.mapRendererFactory = map.mapHostObserverFactory.get();
          fragment.mapLineObserver = map.mapLineObserver.get();
          fragment.mapWaypoints = map.mapWaypoints.get();
          fragment.mapAnnotationObserver = map.mapAnnotationObserver.get();
          fragment.mapLines = map.mapLines.get();
          // A new elevation profile observer over this map's annotation controller; the other map
          // screens build theirs the same way.
          fragment.elevationProfileObserver = new ElevationProfileMapAnnotationObserver(map.annotationController.get());
          // A second SavedTabHelper besides the one inside the view model factory above.
          fragment.savedTabHelper = savedTabHelper(app);
        };
    component.bindInjector(ActivitySummaryFragment.class, activitySummary);

    ActivitySummaryBottomSheetFragmentSubcomponent.Builder activitySummarySheet =
        instance -> (ActivitySummaryBottomSheetFragmentSubcomponent) fragment -> {
          // The sheet has no map and builds no MapScreenBindings; it takes the view model factory,
          // the chart formatter and the unit preferences.
          fragment.viewModelFactory = activitySummaryViewModelFactory(app);
          fragment.chartValueFormatter = displayFormatter(app);
          fragment.unitsSettingsRepository = app.deviceSync.unitPreferences.get();
        };
    component.bindInjector(ActivitySummaryBottomSheetFragment.class, activitySummarySheet);

    // An activity's charts in full, with their own map showing the part of the line that the chart shows.
    ChartDetailsFragmentSubcomponent.Builder chartDetails = instance -> (ChartDetailsFragmentSubcomponent) fragment -> {
      // As with playback, the configuration is derived from the fragment itself, here through
      // ChartDetailsFactory.
      MapScreenBindings map = new MapScreenBindings(
          app, MapViewConfigurationFactory.provideInstance(ChartDetailsFactory.provideInstance(fragment)));
      // This elevation formatter is used only by the results handler; the chart builder makes its
      // own.
      ElevationFormatter elevationFormatter = new ElevationFormatter(app.resources.get());
      fragment.tabHelper = savedTabHelper(app);
      fragment.chartStyleHelper = displayFormatter(app);
      fragment.chartSettingsFactory = elevationChartBuilder(app);
      fragment.resultsHandler =
          new ElevationProfileChartFormatter(new DistanceFormatter(app.resources.get()), elevationFormatter);
      fragment.mapViewModel = map.mapStateStore.get();
      fragment.mapAnnotationObserver = map.mapAnnotationObserver.get();
      // The line observer factory wraps this map's line controller and style factory; the
      // elevation profile screen builds the same one for its track store.
      fragment.mapLineObserverFactory =
          new ChartDetailsMapLineObserverFactory(map.lineController.get(), map.lineStyleFactory.get());
      fragment.mapLifecycleFactory = map.mapHostObserverFactory.get();
      fragment.mapLineObserver = map.mapLineObserver.get();
      fragment.mapSettingsFactory = mapSettingsViewModelFactory(app);
      fragment.mapWaypoints = map.mapWaypoints.get();
      fragment.mapLines = map.mapLines.get();
      fragment.elevationProfileObserver = new ElevationProfileMapAnnotationObserver(map.annotationController.get());
      // The view model factory builds its own SavedTabHelper and ElevationChartBuilder instead of
      // reusing those on the tab and chart settings members, so one injection makes two of each.
      fragment.viewModelFactory = new ChartDetailsViewModelFactory(
          app.databases.libraryDao.get(),
          app.maps.talbeRenManager.get(),
          app.maps.lineSummaryRepository.get(),
          savedTabHelper(app),
          app.databases.lineDataStore.get(),
          elevationChartBuilder(app),
          app.deviceSync.unitPreferences.get());
    };
    component.bindInjector(ChartDetailsFragment.class, chartDetails);

    // A line's elevation profile, with its own map showing the line (an active line through the active lines) and the
    // part of it that the chart shows.
    ElevationProfileFragmentSubcomponent.Builder elevationProfile =
        instance -> (ElevationProfileFragmentSubcomponent) fragment -> {
          // The configuration, from the fragment through ElevationProfileFactory, is passed to
          // both the map bindings and the active lines.
          MapViewConfiguration configuration =
              MapViewConfigurationFactory.provideInstance(ElevationProfileFactory.provideInstance(fragment));
          MapScreenBindings map = new MapScreenBindings(app, configuration);
          // One MapActiveLines object goes both into the ActiveLineMapStore and to the fragment
          // through injectDataCache.
          MapActiveLines activeLines = new MapActiveLines(app.deviceSync.activeLineDataSource.get(), configuration);
          // The line model mapper, over this map's active line ids and style factory, is shared by
          // the ActiveLineMapStore and the ActiveLineObserver.
          LineModelMapper lineModelMapper = new LineModelMapper(map.activeLineIds.get(), map.lineStyleFactory.get());
          // This screen's members are set through ElevationProfileFragmentInjector's static inject
          // methods, one call per member, not by direct assignment.
          ElevationProfileFragmentInjector.injectWaypointStore(fragment, map.mapStateStore.get());
          ElevationProfileFragmentInjector.injectMapLineObserver(fragment, map.mapLineObserver.get());
          // The observer combines this map's track, route, recording, navigation and annotation
          // controllers with a line store over the app's line changes, library, map settings,
          // navigation manager and display preferences.
          ElevationProfileFragmentInjector.injectActiveLineObserver(fragment, new ActiveLineObserver(
              map.activeTrackController.get(),
              map.activeRouteController.get(),
              map.currentRecordingController.get(),
              map.activeNavigationController.get(),
              map.annotationController.get(),
              new ActiveLineMapStore(
                  app.databases.lineDataChanges.get(),
                  activeLines,
                  app.deviceSync.activeLineDataSource.get(),
                  lineModelMapper,
                  app.databases.libraryDao.get(),
                  app.preferences.mapSettingsRepository.get(),
                  app.devices.navigationManager.get(),
                  app.maps.lineDisplayPrefs.get()),
              app.maps.annotationIdRegistry.get(),
              lineModelMapper));
          ElevationProfileFragmentInjector.injectMapAnnotationObserver(fragment, map.mapAnnotationObserver.get());
          ElevationProfileFragmentInjector.injectMapLinesTo(fragment, map.mapLines.get());
          ElevationProfileFragmentInjector.injectMapWaypoints(fragment, map.mapWaypoints.get());
          ElevationProfileFragmentInjector.injectDataCache(fragment, activeLines);
          // The map's elevation service is passed here and again to the lookup observer below.
          ElevationProfileFragmentInjector.injectMapStyle(fragment, map.elevationService.get());
          // The lookup observer pairs that elevation service with the app's region settings.
          ElevationProfileFragmentInjector.injectLookupObserver(fragment,
              ElevationLookupObserverFactory.provideInstance(map.elevationService.get(), app.maps.regionSettings.get()));
          ElevationProfileFragmentInjector.injectEventBus(fragment, app.databases.libraryDao.get());
          ElevationProfileFragmentInjector.injectUnitsHelper(fragment, app.databases.lineDataStore.get());
          ElevationProfileFragmentInjector.injectLineDataSource(fragment, app.deviceSync.activeLineDataSource.get());
          ElevationProfileFragmentInjector.injectPreferences(fragment, new LibraryLineMapper());
          ElevationProfileFragmentInjector.injectSession(fragment, new MapInsets(app.resources.get()));
          ElevationProfileFragmentInjector.injectFormatter(fragment, app.maps.viewportProvider.get());
          ElevationProfileFragmentInjector.injectGeolocator(fragment, app.accountService.geolocationManager.get());
          ElevationProfileFragmentInjector.injectChartRenderer(fragment, app.analytics.eventTracker.get());
          ElevationProfileFragmentInjector.injectMapController(fragment, map.mapHostObserverFactory.get());
          ElevationProfileFragmentInjector.injectTrackStore(fragment,
              new ChartDetailsMapLineObserverFactory(map.lineController.get(), map.lineStyleFactory.get()));
          ElevationProfileFragmentInjector.injectSettings(fragment, new ElevationProfileChartFormatter(
              new DistanceFormatter(app.resources.get()), new ElevationFormatter(app.resources.get())));
          // A new elevation helper per injection from ElevationHelperFactory.
          ElevationProfileFragmentInjector.injectViewModel(fragment, ElevationHelperFactory.newInstance());
          ElevationProfileFragmentInjector.injectProfileAnnotationObserver(fragment,
              new ElevationProfileMapAnnotationObserver(map.annotationController.get()));
          ElevationProfileFragmentInjector.injectElevationHelperTo(fragment, app.deviceSync.unitPreferences.get());
        };
    component.bindInjector(ElevationProfileFragment.class, elevationProfile);

    // A saved line's details: the screen draws its own map with the line alone on it.
    LineDetailsFragmentSubcomponent.Builder lineDetails = instance -> (LineDetailsFragmentSubcomponent) fragment -> {
      // Same fixed LineDetail configuration as the activity summary.
      MapScreenBindings map = new MapScreenBindings(app, MapViewConfiguration.LineDetail);
      fragment.mapSettings = map.mapHostObserverFactory.get();
      // A separate line details view model factory from the one its bottom sheet builds.
      fragment.lifecycleHelper = lineDetailsViewModelFactory(app);
      fragment.mapSettingsFactory = mapSettingsViewModelFactory(app);
      // The navigation master view model factory comes from the app's navigation bindings, not
      // from this map.
      fragment.navigationHelper = app.navigation.navigationMasterViewModelFactory.get();
      fragment.savedTabHelper = savedTabHelper(app);
      fragment.mapCameraHelper = map.mapStateStore.get();
      fragment.mapAnnotationObserver = map.mapAnnotationObserver.get();
      fragment.mapLineObserver = map.mapLineObserver.get();
      fragment.mapLines = map.mapLines.get();
      fragment.mapWaypoints = map.mapWaypoints.get();
      // Of these screens, only line details receives the map's line points.
      fragment.mapLinePoints = map.mapLinePoints.get();
      fragment.elevationProfileObserver = new ElevationProfileMapAnnotationObserver(map.annotationController.get());
    };
    component.bindInjector(LineDetailsFragment.class, lineDetails);

    LineDetailsBottomSheetFragmentSubcomponent.Builder lineDetailsSheet =
        instance -> (LineDetailsBottomSheetFragmentSubcomponent) fragment -> {
          // The sheet has no map; its GPX feature comes from the app's start bindings and its
          // snapshotStore member is the charts' display formatter.
          fragment.feature = app.start.gpxFeature.get();
          fragment.snapshotStore = displayFormatter(app);
          fragment.preferences = app.deviceSync.unitPreferences.get();
          fragment.viewModelFactory = lineDetailsViewModelFactory(app);
        };
    component.bindInjector(LineDetailsBottomSheetFragment.class, lineDetailsSheet);
  }

  /**
   * Delegates to TabInjectors, passing a new DateFormatter and ActivityStringResources on each
   * call, so each call supplies its own formatter and string resources.
   */
  private static SavedTabHelper savedTabHelper(AppBindings app) {
    return TabInjectors.savedTabHelper(
        app, new DateFormatter(app.context.get()), new ActivityStringResources(app.resources.get()));
  }

  /**
   * Hands construction to DetailsInjectors, so these screens and the details screens build their
   * map settings view model factory the same way.
   */
  private static MapSettingsViewModelFactory mapSettingsViewModelFactory(AppBindings app) {
    return DetailsInjectors.mapSettingsViewModelFactory(app);
  }

  /** The charts' value formatter, in the user's units. */
  static DisplayFormatter displayFormatter(AppBindings app) {
    // A new formatter per call over new pace, elevation, distance and speed formatters, the
    // resources and the unit preferences.
    return new DisplayFormatter(
        new PaceFormatter(),
        new ElevationFormatter(app.resources.get()),
        new DistanceFormatter(app.resources.get()),
        new SpeedFormatter(app.resources.get()),
        app.resources.get(),
        app.deviceSync.unitPreferences.get());
  }

  /** The builder of an activity's or a line's charts, with the elevations of the map files. */
  static ElevationChartBuilder elevationChartBuilder(AppBindings app) {
    // These two formatters are created once per call and shared by the chart formatter inside the
    // profile controller and the builder itself; the speed and duration formatters are not shared.
    DistanceFormatter distanceFormatter = new DistanceFormatter(app.resources.get());
    ElevationFormatter elevationFormatter = new ElevationFormatter(app.resources.get());
    // The map facade behind the profile controller is made fresh per call from the app's map files
    // lock and map device info.
    return new ElevationChartBuilder(
        new ElevationProfileController(
            MapFacadeFactory.newInstance(app.maps.mapFilesLock.get(), app.maps.mapDeviceInfo.get()),
            new ElevationProfileChartFormatter(distanceFormatter, elevationFormatter),
            app.resources.get()),
        new PaceFormatter(),
        distanceFormatter,
        new SpeedConverter(new SpeedFormatter(app.resources.get())),
        new DurationFormatter(app.resources.get()),
        elevationFormatter,
        app.context.get());
  }

  /**
   * Each call builds a new SavedTabHelper and ElevationChartBuilder for the factory; the summary
   * screen and its sheet each call it.
   */
  private static ActivitySummaryViewModelFactory activitySummaryViewModelFactory(AppBindings app) {
    return new ActivitySummaryViewModelFactory(
        app.databases.libraryDao.get(),
        app.maps.talbeRenManager.get(),
        app.maps.lineSummaryRepository.get(),
        savedTabHelper(app),
        elevationChartBuilder(app));
  }

  /**
   * Like the summary's factory, but without the line summary repository and with the line store,
   * the navigation capable devices and the location manager.
   */
  private static LineDetailsViewModelFactory lineDetailsViewModelFactory(AppBindings app) {
    return new LineDetailsViewModelFactory(
        app.databases.libraryDao.get(),
        app.maps.talbeRenManager.get(),
        savedTabHelper(app),
        app.databases.lineDataStore.get(),
        app.navigation.navigationCapableDevices.get(),
        elevationChartBuilder(app),
        app.devices.exploreLocationManager.get());
  }
}
