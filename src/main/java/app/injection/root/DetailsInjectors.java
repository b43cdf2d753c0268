/*
 * Registers, on the app component, one injector per details screen or dialog, each a builder whose
 * subcomponent fills the fields of the fragment or dialog handed to it. Shared services come from
 * the AppBindings providers through get, while each injection builds its own formatters and, for
 * screens with a map, a new MapScreenBindings, so two open screens never share map controllers or
 * map state. The static helpers at the end assemble the formatter and factory groups that several
 * screens use. Nothing is created while registering; every object is built when a screen is
 * injected.
 */
package app.injection.root;

import app.injection.TelneNiaDialogSubcomponent;
import app.telnenia.TelneNiaViewModelFactory;
import ui.collection.adddevicecollection.TelneNiaDialog;
import app.bearing.format.BearingFormatter;
import app.bearing.format.CoordinateFormatter;
import app.bearing.format.DistanceFormatter;
import app.bearing.format.DurationFormatter;
import app.bearing.format.ElevationFormatter;
import app.details.MapInsets;
import app.details.DetailsFormatters;
import app.injection.ActivityDetailsFragmentInjector;
import app.injection.ConvertLineDialogFragmentSubcomponent;
import app.injection.CopyAsTrackDialogFragmentSubcomponent;
import app.injection.CurrentActivityFragmentInjector;
import app.injection.LanviMexDetailsSubcomponent;
import app.injection.LineDetailsFragmentInjector;
import app.injection.PointDetailsFragmentSubcomponent;
import app.injection.PointsListFragmentSubcomponent;
import app.injection.PositionDetailsFragmentSubcomponent;
import app.injection.UnsavedPointDetailsFragmentSubcomponent;
import app.map.LanviMexObserverFactory;
import app.map.LanviMexViewModelFactory;
import app.map.MapFacadeFactory;
import app.map.support.MapViewConfigurationFactory;
import app.map.support.PointDetailsFactory;
import app.map.support.PositionDetailsFactory;
import app.mapsettings.MapSettingsViewModelFactory;
import app.messages.AddressChipFormatter;
import app.waypoint.WaypointRepository;
import collection.database.CollectionDatabaseAccessors;
import dagger.android.DispatchingAndroidInjector;
import geo3.CoordinateConverter;
import library.LibraryLineMapper;
import ui.details.activity.ActivityDetailsFragment;
import ui.details.LanviMexDetails;
import ui.details.currentActivity.CurrentActivityFragment;
import ui.details.line.ConvertLineDialogFragment;
import ui.details.activity.CopyAsTrackDialogFragment;
import ui.details.line.LineDetailsFragment;
import util.DeviceCollectionHelper;
import geo3.DatumTransformer;
import ui.details.point.PointDetailsFragment;
import ui.details.pointslist.PointsListAdapter;
import ui.details.pointslist.PointsListFragment;
import ui.details.position.PositionDetailsFragment;
import ui.details.unsavedpoint.UnsavedPointDetailsFragment;
import ui.map.GenericPointAnnotationObserver;
import ui.map.MapLineEditObserver;
import ui.map.MapLineEditPointsObserver;
import ui.map.MapViewConfiguration;
import ui.positiondetails.DataFieldListMapper;
import ui.positiondetails.PositionDetailsViewModel;
import ui.stringformat.CollectionFormatter;
import ui.stringformat.DateFormatter;
import ui.stringformat.LanviMexStringFormatterImpl;
import ui.stringformat.SpeedFormatter;

/**
 * Registers the injectors of the details screens: a line's points list, a point's details and a position's details. A screen with a
 * map gets its own map objects (its controllers, lines, waypoints, observers and map state, made with its map
 * configuration), drawing with the app's one map engine; the stores, repositories and services are the app's.
 */
final class DetailsInjectors {
  /**
   * Holds only static members; the private constructor keeps it from being instantiated.
   */
  private DetailsInjectors() {
  }

  /**
   * Each builder has the form instance -> (Subcomponent) target -> {...}: the outer parameter is
   * ignored, and the cast turns the inner lambda into the subcomponent, whose single method
   * receives the object to fill. The component is passed in because some screens take its android
   * injector or its work bindings.
   */
  static void register(ExploreAppComponent component, AppBindings app) {
    // The prompt to add a saved item to the device's collection, which the waypoint and line details open.
    TelneNiaDialogSubcomponent.Builder telneNia = instance -> (TelneNiaDialogSubcomponent) dialog ->
        dialog.factory = new TelneNiaViewModelFactory(deviceCollectionHelper(app), app.start.coroutineDispatcherProvider.get(),
            app.preferences.addToDevicePromptPreference.get(), app.context.get());
    // A TelneNiaDialog injected later gets a new view-model factory with its own
    // DeviceCollectionHelper, built from app-wide DAOs and the add-to-device prompt preference.
    component.bindInjector(TelneNiaDialog.class, telneNia);

    // The points list has no map of its own, so no MapScreenBindings is built for it; it reads the
    // line through libraryDao and lineDataStore.
    PointsListFragmentSubcomponent.PointsListFragmentSubcomponentBuilder pointsList =
        instance -> (PointsListFragmentSubcomponent) fragment -> {
          // Unit preferences and the geolocation manager are the app-wide instances, shared with
          // every other details screen.
          fragment.settingsRepository = app.deviceSync.unitPreferences.get();
          fragment.locationRepository = app.accountService.geolocationManager.get();
          // The distanceFormatter field receives a CoordinateFormatter, built new for this
          // fragment by the helper below.
          fragment.distanceFormatter = coordinateFormatter(app);
          fragment.utils = app.maps.linePointUtils.get();
          // A new adapter per fragment, so two points lists never share list state.
          fragment.adapter = new PointsListAdapter();
          fragment.lineRepository = app.databases.libraryDao.get();
          fragment.libraryDataSource = app.databases.lineDataStore.get();
        };
    component.bindInjector(PointsListFragment.class, pointsList);

    PointDetailsFragmentSubcomponent.PointDetailsFragmentSubcomponentBuilder pointDetails =
        instance -> (PointDetailsFragmentSubcomponent) fragment -> {
          // The map configuration is derived from this fragment through PointDetailsFactory rather
          // than taken from a fixed constant, and a new MapScreenBindings is built on each
          // injection.
          MapScreenBindings map = new MapScreenBindings(
              app, MapViewConfigurationFactory.provideInstance(PointDetailsFactory.provideInstance(fragment)));
          fragment.libraryDao = app.databases.libraryDao.get();
          fragment.lineDataStore = app.databases.lineDataStore.get();
          fragment.unitSettingsStore = app.deviceSync.unitPreferences.get();
          fragment.coordinateFormatter = coordinateFormatter(app);
          fragment.elevationFormatter = new ElevationFormatter(app.resources.get());
          // newInstance builds a new facade for each fragment, over the app-wide map-files lock
          // and map device info.
          fragment.routeRepository = MapFacadeFactory.newInstance(app.maps.mapFilesLock.get(), app.maps.mapDeviceInfo.get());
          fragment.linePointUtils = app.maps.linePointUtils.get();
          fragment.mapRenderer = map.mapStateStore.get();
          fragment.annotationObserver = map.mapAnnotationObserver.get();
          // Both edit observers pair the app-wide id registries with this screen's own
          // controllers, so ids come from registries every screen shares while drawing stays on
          // this fragment's map.
          fragment.lineEditPointsObserver =
              new MapLineEditPointsObserver(app.maps.annotationIdRegistry.get(), map.annotationController.get());
          fragment.lineEditObserver =
              new MapLineEditObserver(app.maps.lineIdRegistry.get(), map.lineController.get(), map.lineStyleFactory.get());
          // The viewport provider is app-wide; only the controllers and observers taken from map
          // belong to this screen.
          fragment.mapViewFactory = app.maps.viewportProvider.get();
          fragment.mapScaleProvider = new MapInsets(app.resources.get());
          fragment.settingsStore = app.accountService.geolocationManager.get();
          // detailsFormatters gets its own DateFormatter here; the short overload also builds a
          // new coordinate and a new distance formatter.
          fragment.detailsFormatter = detailsFormatters(app, new DateFormatter(app.context.get()));
          fragment.mapLayerController = map.mapHostObserverFactory.get();
        };
    component.bindInjector(PointDetailsFragment.class, pointDetails);

    // A point of the line being edited, as the line editor's Details tap opens it, with its own map.
    UnsavedPointDetailsFragmentSubcomponent.Builder unsavedPointDetails =
        instance -> (UnsavedPointDetailsFragmentSubcomponent) fragment -> {
          // Uses the fixed PointDetails configuration instead of one derived from the fragment,
          // unlike the saved point's details above.
          MapScreenBindings map = new MapScreenBindings(app, MapViewConfiguration.PointDetails);
          fragment.viewportFitter = app.maps.viewportProvider.get();
          fragment.mapStateStore = map.mapStateStore.get();
          fragment.mapAnnotationObserver = map.mapAnnotationObserver.get();
          fragment.lineEditObserver =
              new MapLineEditObserver(app.maps.lineIdRegistry.get(), map.lineController.get(), map.lineStyleFactory.get());
          fragment.lineEditPointsObserver =
              new MapLineEditPointsObserver(app.maps.annotationIdRegistry.get(), map.annotationController.get());
          fragment.unitSettingsRepository = app.deviceSync.unitPreferences.get();
          fragment.mapInsetsProvider = new MapInsets(app.resources.get());
          fragment.locationPrivacyMonitor = app.accountService.geolocationManager.get();
          fragment.detailsFormatters = detailsFormatters(app, new DateFormatter(app.context.get()));
          fragment.mapHostObserverFactory = map.mapHostObserverFactory.get();
        };
    component.bindInjector(UnsavedPointDetailsFragment.class, unsavedPointDetails);

    PositionDetailsFragmentSubcomponent.PositionDetailsFragmentSubcomponentBuilder positionDetails =
        instance -> (PositionDetailsFragmentSubcomponent) fragment -> {
          // As with saved points, the configuration is derived from the fragment itself, here
          // through PositionDetailsFactory.
          MapScreenBindings map = new MapScreenBindings(
              app, MapViewConfigurationFactory.provideInstance(PositionDetailsFactory.provideInstance(fragment)));
          // One DateFormatter instance is shared by the waypoint repository and the details mapper
          // below, so both format through the same object within this screen.
          DateFormatter dateFormatter = new DateFormatter(app.context.get());
          fragment.mapViewModel = map.mapStateStore.get();
          fragment.mapFactory = app.maps.viewportProvider.get();
          fragment.mapAnnotationObserver = map.mapAnnotationObserver.get();
          // Point annotations go through this screen's own annotation controller, not one shared
          // with other maps.
          fragment.pointAnnotationObserver = new GenericPointAnnotationObserver(map.annotationController.get());
          fragment.lineObserver = map.mapLineObserver.get();
          // A new waypoint repository per fragment over the app-wide library DAO and transaction
          // value store.
          fragment.waypointRepository = new WaypointRepository(
              app.databases.libraryDao.get(), app.databases.transactionValueStore.get(), dateFormatter);
          fragment.detailsMapper = new DataFieldListMapper(detailsFormatters(app, dateFormatter));
          fragment.picasso = app.picasso.get();
          fragment.mapLines = map.mapLines.get();
          fragment.mapWaypoints = map.mapWaypoints.get();
          fragment.mapCamera = map.mapHostObserverFactory.get();
          // mapSettingsViewModelFactory builds a new factory on each call, over the app's map
          // settings repository, connection manager and download manager.
          fragment.mapSettingsRepository = mapSettingsViewModelFactory(app);
          fragment.navigationFactoryProvider = app.navigation.navigationMasterViewModelFactory.get();
          // The position's view-model factory is built here from app-wide sources: location, unit
          // preferences, registered devices and the devices that can navigate.
          fragment.detailsViewModelFactory = new PositionDetailsViewModel.PositionDetailsViewModelFactory(
              app.devices.exploreLocationManager.get(),
              app.deviceSync.unitPreferences.get(),
              app.databases.registeredDeviceDao.get(),
              app.navigation.navigationCapableDevices.get());
        };
    component.bindInjector(PositionDetailsFragment.class, positionDetails);

    // A saved track's, route's or course's details as the map or a collection opens them, with their own map.
    LineDetailsFragmentInjector.Builder lineDetails = instance -> (LineDetailsFragmentInjector) fragment -> {
      // Tracks, routes and courses use the LineDetail configuration, as do activity details, the
      // device's current line and the asset details below.
      MapScreenBindings map = new MapScreenBindings(app, MapViewConfiguration.LineDetail);
      DateFormatter dateFormatter = new DateFormatter(app.context.get());
      // The fragment receives the component's own injector, the one that dispatches to the
      // builders registered here; the cast throws ClassCastException if androidInjector returns
      // another injector type.
      fragment.androidInjector = (DispatchingAndroidInjector) component.androidInjector();
      fragment.mapController = map.mapStateStore.get();
      fragment.mapAnnotationObserver = map.mapAnnotationObserver.get();
      fragment.mapLineObserver = map.mapLineObserver.get();
      fragment.mapLines = map.mapLines.get();
      fragment.mapLinePoints = map.mapLinePoints.get();
      fragment.mapWaypoints = map.mapWaypoints.get();
      fragment.dataFieldFactory = detailsFormatters(app, dateFormatter);
      fragment.settingsRepository = app.deviceSync.unitPreferences.get();
      fragment.sessionFlags = app.preferences.userPromptPreferences.get();
      fragment.lineRepository = app.maps.regionSettings.get();
      // libraryRepository and libraryDao below receive the same singleton DAO.
      fragment.libraryRepository = app.databases.libraryDao.get();
      // Taken straight from the collection database through getLineUpdateDao on each injection
      // rather than from a DatabaseBindings binding; the database itself is still the single
      // shared one.
      fragment.lineDataStore = app.databases.collectionDatabase.get().getLineUpdateDao();
      fragment.libraryDao = app.databases.libraryDao.get();
      fragment.gcmCacheDevicesDao = app.databases.gcmCacheDevicesDao.get();
      fragment.mapConnectionManager = app.maps.mapConnectionManager.get();
      fragment.deviceDao = app.databases.deviceDao.get();
      fragment.lineDataLoader = app.databases.lineDataStore.get();
      fragment.libraryObjectMapper = new LibraryLineMapper();
      fragment.locationManager = app.devices.exploreLocationManager.get();
      fragment.collectionFormatter = new CollectionFormatter(app.resources.get());
      fragment.distanceFormatter = new DistanceFormatter(app.resources.get());
      fragment.dateFormatter = dateFormatter;
      fragment.bearingFormatter = new BearingFormatter(app.resources.get());
      fragment.mapInsetsProvider = new MapInsets(app.resources.get());
      fragment.mapCamera = app.maps.viewportProvider.get();
      // The GPX feature comes from the start bindings and is shared by line and activity details.
      fragment.gpxFeature = app.start.gpxFeature.get();
      fragment.mapLifecycleObserver = map.mapHostObserverFactory.get();
      fragment.locationSettings = app.locationPreferences.get();
      fragment.deviceFeatures = app.devices.deviceFeaturesDataSource.get();
      fragment.mapSettingsRepository = mapSettingsViewModelFactory(app);
      fragment.reverseGeocoder = app.maps.reverseGeocodingManager.get();
      fragment.routingSettings = app.maps.mapConnectionManager.get();
      // The feature flags field receives the line-edit utilities from the LineEditInjectors
      // helper.
      fragment.featureFlags = LineEditInjectors.lineEditUtils(app);
      fragment.viewModelFactory = app.navigation.navigationMasterViewModelFactory.get();
      fragment.deviceCollectionHelper = deviceCollectionHelper(app);
    };
    component.bindInjector(LineDetailsFragment.class, lineDetails);

    // The convert dialog has no map; it only gets the line-edit utilities and the app's event
    // tracker.
    ConvertLineDialogFragmentSubcomponent.Builder convertLine = instance -> (ConvertLineDialogFragmentSubcomponent) fragment -> {
      fragment.lineEditUtils = LineEditInjectors.lineEditUtils(app);
      fragment.analytics = app.analytics.eventTracker.get();
    };
    component.bindInjector(ConvertLineDialogFragment.class, convertLine);

    // The activity details' "Copy as Track" dialog: copies the activity's line file and record as a track.
    CopyAsTrackDialogFragmentSubcomponent.Builder copyAsTrack = instance -> (CopyAsTrackDialogFragmentSubcomponent) fragment -> {
      // The dialog's settings and executor are the transaction value store and the collection
      // database itself.
      fragment.settings = app.databases.transactionValueStore.get();
      fragment.executor = app.databases.collectionDatabase.get();
      fragment.trackRepository = app.databases.libraryDao.get();
      // WorkManager comes from the component's work bindings, not from AppBindings.
      fragment.workManager = component.work.workManager.get();
      fragment.trackStore = app.databases.lineDataStore.get();
      fragment.dateFormatter = new DateFormatter(app.context.get());
    };
    component.bindInjector(CopyAsTrackDialogFragment.class, copyAsTrack);

    // An activity's details as the map or a collection opens them, with their own map.
    ActivityDetailsFragmentInjector.Builder activityDetails = instance -> (ActivityDetailsFragmentInjector) fragment -> {
      // Activity details reuse the LineDetail configuration; unlike line details they also receive
      // the app-wide map engine directly.
      MapScreenBindings map = new MapScreenBindings(app, MapViewConfiguration.LineDetail);
      DateFormatter dateFormatter = new DateFormatter(app.context.get());
      fragment.androidInjector = (DispatchingAndroidInjector) component.androidInjector();
      fragment.mapEngine = app.maps.mapEngine.get();
      fragment.annotationObserver = map.mapAnnotationObserver.get();
      fragment.lineObserver = map.mapLineObserver.get();
      fragment.mapLines = map.mapLines.get();
      fragment.mapWaypoints = map.mapWaypoints.get();
      fragment.talbeRenManager = app.maps.talbeRenManager.get();
      fragment.linePointDataSource = app.databases.lineDataStore.get();
      fragment.unitPreferences = app.deviceSync.unitPreferences.get();
      fragment.regionSettingsSource = app.maps.regionSettings.get();
      fragment.libraryDao = app.databases.libraryDao.get();
      // As in line details, the line editor is fetched from the collection database through
      // getLineUpdateDao rather than from a bound DAO.
      fragment.lineEditor = app.databases.collectionDatabase.get().getLineUpdateDao();
      fragment.libraryLineMapper = new LibraryLineMapper();
      fragment.locationManager = app.devices.exploreLocationManager.get();
      fragment.collectionFormatter = new CollectionFormatter(app.resources.get());
      fragment.distanceFormatter = new DistanceFormatter(app.resources.get());
      fragment.dateFormatter = dateFormatter;
      fragment.mapInsets = new MapInsets(app.resources.get());
      fragment.mapScaleCalculator = app.maps.viewportProvider.get();
      // The formatters set just above and the ones inside detailsFormatters are separate
      // CollectionFormatter and DistanceFormatter instances, since the helper builds its own.
      fragment.detailsFormatters = detailsFormatters(app, dateFormatter);
      fragment.eventTracker = app.analytics.eventTracker.get();
      fragment.gpxFeature = app.start.gpxFeature.get();
      fragment.mapController = map.mapStateStore.get();
      fragment.mapHostObserverFactory = map.mapHostObserverFactory.get();
      fragment.mapSettingsViewModelFactory = mapSettingsViewModelFactory(app);
      fragment.reverseGeocodingManager = app.maps.reverseGeocodingManager.get();
    };
    component.bindInjector(ActivityDetailsFragment.class, activityDetails);

    // A device's line in progress (its recording or the line it navigates) as the map opens it, with its own map.
    CurrentActivityFragmentInjector.Builder currentActivity = instance -> (CurrentActivityFragmentInjector) fragment -> {
      // The line in progress reads the device's active-line source instead of the library DAOs,
      // and no waypoint or annotation observers are set on it.
      MapScreenBindings map = new MapScreenBindings(app, MapViewConfiguration.LineDetail);
      fragment.activeLineDataSource = app.deviceSync.activeLineDataSource.get();
      fragment.deviceFeatures = app.devices.deviceFeaturesDataSource.get();
      fragment.unitPreferences = app.deviceSync.unitPreferences.get();
      fragment.detailsFormatters = detailsFormatters(app, new DateFormatter(app.context.get()));
      fragment.lineObserver = map.mapLineObserver.get();
      fragment.mapLines = map.mapLines.get();
      fragment.mapController = map.mapStateStore.get();
      fragment.mapViewFactory = app.maps.viewportProvider.get();
      fragment.mapHostObserverFactory = map.mapHostObserverFactory.get();
      fragment.mapSettingsViewModelFactory = mapSettingsViewModelFactory(app);
      fragment.mapInsets = new MapInsets(app.resources.get());
    };
    component.bindInjector(CurrentActivityFragment.class, currentActivity);

    // A tracked asset's details (its track and state) as the map opens them, with its own map and the asset on it.
    LanviMexDetailsSubcomponent.Builder lanviMexDetails = instance -> (LanviMexDetailsSubcomponent) fragment -> {
      MapScreenBindings map = new MapScreenBindings(app, MapViewConfiguration.LineDetail);
      DateFormatter dateFormatter = new DateFormatter(app.context.get());
      fragment.overlayFactory = map.mapHostObserverFactory.get();
      fragment.mapController = map.mapStateStore.get();
      fragment.viewModelFactory = mapSettingsViewModelFactory(app);
      // The fragment and the view-model factory below read the same trackingRepository singleton.
      fragment.assetRepository = app.databases.trackingRepository.get();
      fragment.stringProvider = detailsFormatters(app, dateFormatter);
      // The overlay observer factory pairs a view-model factory with this map's two overlay
      // controllers and its asset and realtime line ids; its string formatter is a separate
      // instance from the one inside stringProvider, though both use dateFormatter.
      fragment.overlayObserverFactory = new LanviMexObserverFactory(
          new LanviMexViewModelFactory(
              app.databases.trackingRepository.get(),
              map.lineStyleFactory.get(),
              app.maps.lineDisplayPrefs.get(),
              new LanviMexStringFormatterImpl(
                  app.resources.get(),
                  dateFormatter,
                  app.databases.registeredDeviceDao.get(),
                  new DistanceFormatter(app.resources.get()),
                  app.deviceSync.unitPreferences.get()),
              map.assetLineIds.get(),
              map.realtimeLineIds.get(),
              app.preferences.mapSettingsRepository.get()),
          map.assetLabelsOverlayController.get(),
          map.lanviMexOverlayController.get());
      // Unit settings, the viewport provider and the insets are the same kinds of objects the
      // other map screens get.
      fragment.unitSettings = app.deviceSync.unitPreferences.get();
      fragment.mapCamera = app.maps.viewportProvider.get();
      fragment.screenMetrics = new MapInsets(app.resources.get());
    };
    component.bindInjector(LanviMexDetails.class, lanviMexDetails);
  }

  /** Tells whether a new line or point goes to the active collections of the connected devices. */
  static DeviceCollectionHelper deviceCollectionHelper(AppBindings app) {
    // Builds a new helper on each call from the remote device manager, the collection DAOs, the
    // add-to-device prompt preference and the dispatcher provider; the dialog's view-model factory
    // and line details each get their own.
    return new DeviceCollectionHelper(
        app.devices.remoteDeviceManager.get(),
        app.databases.collectionDao.get(),
        app.databases.libraryDao.get(),
        app.databases.deviceDao.get(),
        app.databases.transactionValueStore.get(),
        app.preferences.addToDevicePromptPreference.get(),
        app.start.coroutineDispatcherProvider.get());
  }

  /**
   * A new converter and datum transformer are made on every call, so each screen's coordinate
   * formatter holds its own.
   */
  static CoordinateFormatter coordinateFormatter(AppBindings app) {
    return new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer());
  }

  static MapSettingsViewModelFactory mapSettingsViewModelFactory(AppBindings app) {
    return new MapSettingsViewModelFactory(
        app.preferences.mapSettingsRepository.get(), app.maps.mapConnectionManager.get(), app.maps.mapDownloadManager.get());
  }

  /**
   * The short overload fills the two remaining slots with new instances: a point-details
   * injection, for example, passes only its DateFormatter, and this call adds a new
   * CoordinateFormatter and a new DistanceFormatter before delegating.
   */
  static DetailsFormatters detailsFormatters(AppBindings app, DateFormatter dateFormatter) {
    return detailsFormatters(app, dateFormatter, coordinateFormatter(app), new DistanceFormatter(app.resources.get()));
  }

  /** The details fields' formatters, with the screen's own coordinate and distance formatters. */
  static DetailsFormatters detailsFormatters(AppBindings app, DateFormatter dateFormatter,
      CoordinateFormatter coordinateFormatter, DistanceFormatter distanceFormatter) {
    // The same distanceFormatter and dateFormatter instances go both to DetailsFormatters and to
    // the LanviMex string formatter built inside it, so both read one object; the elevation,
    // speed, bearing, collection, duration and address formatters are new on every call.
    return new DetailsFormatters(
        app.context.get(),
        app.resources.get(),
        coordinateFormatter,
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
}
