/*
 * Binds injectors for five waypoint screens: the coordinate editor, the note activity (which sets
 * no field), the edit screen, its sheet and the details screen. The edit and details injectors
 * each build a MapScreenBindings from a map view configuration derived from the fragment being
 * injected, and take their map observers, stores and lists from that one object. Both the edit
 * screen and its sheet get their view model factory from editWaypointViewModelFactory, and
 * coordinate parsers always come from coordinateParser. Coordinate formatters, map settings
 * factories and details formatters come from DetailsInjectors, and the saved tab helper comes from
 * TabInjectors.
 */
package app.injection.root;

import app.injection.SolleZoFragmentSubcomponent;
import app.injection.WaypointNoteActivitySubcomponent;
import ui.details.sollezo.SolleZoFragment;
import ui.waypoint.note.WaypointNoteActivity;
import activities.ActivityStringResources;
import app.bearing.format.BearingFormatter;
import app.bearing.format.ElevationFormatter;
import app.injection.WaypointDetailsFragmentSubcomponent2;
import app.map.support.EditWaypointFactory;
import app.map.support.MapViewConfigurationFactory;
import app.map.support.WaypointDetailsFactory;
import app.waypoint.WaypointDetailsTransformer;
import dagger.android.DispatchingAndroidInjector;
import ui.stringformat.CollectionFormatter;
import ui.waypoint.WaypointDetailsFragment;
import app.bearing.format.CoordinateFormatter;
import app.bearing.format.DistanceFormatter;
import app.fragments.EditWaypointViewModelFactory;
import app.fragments.WaypointStateConverter;
import app.injection.EditWaypointBottomSheetFragmentSubcomponent;
import app.injection.EditWaypointFragmentSubcomponent;
import app.map.MapFacadeFactory;
import collection.database.CollectionDatabaseAccessors;
import geo3.CoordinateConverter;
import geo3.GeoModule;
import geomath.CoordinateParser;
import ui.compose.saved.waypoint.EditWaypointBottomSheetFragment;
import ui.compose.saved.waypoint.EditWaypointFragment;
import ui.map.MapViewConfiguration;
import ui.stringformat.DateFormatter;

/**
 * Registers the injectors of the waypoint screens: a saved waypoint's edit screen (with its own map, the waypoint
 * alone on it) and its sheet, which shares the screen's view model (made by the same kind of factory), and the
 * waypoint details screen that the map opens (with its own map). The stores, repositories and services are the
 * app's.
 */
final class WaypointInjectors {
  private WaypointInjectors() {
  }

  /**
   * Each builder ignores its instance argument; objects made with new inside a lambda are new for
   * every injection, while values read from AppBindings come from the app's providers.
   */
  static void register(ExploreAppComponent component, AppBindings app) {
    // The coordinate editor and the note editor that the waypoint details open (the note editor injects nothing).
    SolleZoFragmentSubcomponent.Builder solleZo = instance -> (SolleZoFragmentSubcomponent) fragment -> {
      // A new parser and formatter per injection, built the same way as the edit screens' ones.
      fragment.coordinateParser = coordinateParser(app);
      fragment.unitSettings = app.deviceSync.unitPreferences.get();
      fragment.appContext = DetailsInjectors.coordinateFormatter(app);
    };
    component.bindInjector(SolleZoFragment.class, solleZo);
    WaypointNoteActivitySubcomponent.Builder waypointNote = instance -> (WaypointNoteActivitySubcomponent) activity -> { };
    component.bindInjector(WaypointNoteActivity.class, waypointNote);

    EditWaypointFragmentSubcomponent.Builder editWaypoint = instance -> (EditWaypointFragmentSubcomponent) fragment -> {
      // The map configuration depends on this fragment instance, so the map bindings are built per
      // injection; all six map fields below come from this one MapScreenBindings.
      MapScreenBindings map = new MapScreenBindings(
          app, MapViewConfigurationFactory.provideInstance(EditWaypointFactory.provideInstance(fragment)));
      // Made once and handed both to the fragment and to its view model factory, so the screen and
      // its view model format and parse coordinates with the same instances.
      CoordinateFormatter coordinateFormatter = DetailsInjectors.coordinateFormatter(app);
      CoordinateParser coordinateParser = coordinateParser(app);
      fragment.coordinateFormatter = coordinateFormatter;
      fragment.coordinateParser = coordinateParser;
      fragment.unitPreferences = app.deviceSync.unitPreferences.get();
      fragment.mapSettingsViewModelFactory = DetailsInjectors.mapSettingsViewModelFactory(app);
      fragment.locationManager = app.devices.exploreLocationManager.get();
      fragment.viewModelFactory = editWaypointViewModelFactory(app, coordinateFormatter, coordinateParser);
      fragment.mapLineObserver = map.mapLineObserver.get();
      fragment.mapAnnotationObserver = map.mapAnnotationObserver.get();
      fragment.mapLifecycleObserver = map.mapHostObserverFactory.get();
      fragment.mapDisplayState = map.mapStateStore.get();
      fragment.mapLines = map.mapLines.get();
      fragment.mapWaypoints = map.mapWaypoints.get();
      // Unlike the formatter and parser above, the helper gets a new date formatter and string
      // resources of its own.
      fragment.savedTabHelper = TabInjectors.savedTabHelper(
          app, new DateFormatter(app.context.get()), new ActivityStringResources(app.resources.get()));
    };
    component.bindInjector(EditWaypointFragment.class, editWaypoint);

    // Runs as a separate injection, so the sheet's factory is built from a new coordinate
    // formatter and parser rather than the edit screen's instances.
    EditWaypointBottomSheetFragmentSubcomponent.Builder editWaypointSheet =
        instance -> (EditWaypointBottomSheetFragmentSubcomponent) fragment ->
            fragment.viewModelFactory = editWaypointViewModelFactory(
                app, DetailsInjectors.coordinateFormatter(app), coordinateParser(app));
    component.bindInjector(EditWaypointBottomSheetFragment.class, editWaypointSheet);

    // A waypoint's details as the map opens it (a new waypoint or a picked one): the screen draws its own map with
    // the waypoint and the lines of its collections on it.
    WaypointDetailsFragmentSubcomponent2.WaypointDetailsFragmentSubcomponentBuilder waypointDetails =
        instance -> (WaypointDetailsFragmentSubcomponent2) fragment -> {
          // As on the edit screen, the map bindings are built per injection from a configuration
          // derived from this fragment.
          MapScreenBindings map = new MapScreenBindings(
              app, MapViewConfigurationFactory.provideInstance(WaypointDetailsFactory.provideInstance(fragment)));
          // These three formatters are made once and reused by the fragment's own fields, the
          // details transformer and the details formatters, so all of them format with the same
          // instances.
          DateFormatter dateFormatter = new DateFormatter(app.context.get());
          CoordinateFormatter coordinateFormatter = DetailsInjectors.coordinateFormatter(app);
          DistanceFormatter distanceFormatter = new DistanceFormatter(app.resources.get());
          fragment.annotationObserver = map.mapAnnotationObserver.get();
          fragment.lineObserver = map.mapLineObserver.get();
          // The cast compiles for any androidInjector() result, but throws ClassCastException when
          // this injector runs if the component's injector is not a DispatchingAndroidInjector.
          fragment.dispatchingInjector = (DispatchingAndroidInjector) component.androidInjector();
          fragment.locationManager = app.devices.exploreLocationManager.get();
          fragment.backendHelper = app.accountService.geolocationManager.get();
          fragment.unitPreferences = app.deviceSync.unitPreferences.get();
          fragment.fieldsFormatter = new WaypointDetailsTransformer(
              app.context.get(),
              new ElevationFormatter(app.resources.get()),
              distanceFormatter,
              coordinateFormatter,
              dateFormatter,
              new BearingFormatter(app.resources.get()),
              new CollectionFormatter(app.resources.get()),
              DetailsInjectors.detailsFormatters(app, dateFormatter, coordinateFormatter, distanceFormatter));
          fragment.libraryDao = app.databases.libraryDao.get();
          fragment.waypointUpdater = CollectionDatabaseAccessors.getDeviceHistoryDao(app.databases.collectionDatabase.get());
          fragment.dateFormatter = dateFormatter;
          fragment.mapBackend = app.maps.viewportProvider.get();
          fragment.mapLines = map.mapLines.get();
          fragment.mapCountsHolder = map.mapCountsHolder.get();
          fragment.mapEngine = app.maps.mapEngine.get();
          fragment.backendDetails = app.maps.regionSettings.get();
          fragment.gpxFeature = app.start.gpxFeature.get();
          fragment.mapViewFactory = map.mapHostObserverFactory.get();
          fragment.mapSettingsViewModelFactory = DetailsInjectors.mapSettingsViewModelFactory(app);
          // A new map facade from the map files lock and device info, made per injection;
          // editWaypointViewModelFactory makes its own in the same way.
          fragment.elevationServiceInstance =
              MapFacadeFactory.newInstance(app.maps.mapFilesLock.get(), app.maps.mapDeviceInfo.get());
          fragment.distanceFormatter = distanceFormatter;
          fragment.coordinateFormatter = coordinateFormatter;
          fragment.reverseGeocodingManager = app.maps.reverseGeocodingManager.get();
          fragment.navigationMasterViewModelFactory = app.navigation.navigationMasterViewModelFactory.get();
          fragment.navigationCapableDevicesHelper = app.navigation.navigationCapableDevices.get();
          fragment.deviceCollectionHelper = DetailsInjectors.deviceCollectionHelper(app);
          fragment.mapEngineState = map.mapStateStore.get();
        };
    component.bindInjector(WaypointDetailsFragment.class, waypointDetails);
  }

  /**
   * Each call builds a new parser from formats read from the resources, the symbols and a new
   * coordinate converter; nothing is kept between calls.
   */
  private static CoordinateParser coordinateParser(AppBindings app) {
    return GeoModule.provideCoordinateParser(
        GeoModule.provideFormats(app.resources.get()), GeoModule.provideSymbols(), new CoordinateConverter());
  }

  /**
   * The state converter gets the caller's coordinate formatter and parser plus a new distance and
   * date formatter; the asset DAO is taken from the collection database, and a new map facade is
   * made on every call, so the edit screen and its sheet each get separate ones.
   */
  private static EditWaypointViewModelFactory editWaypointViewModelFactory(
      AppBindings app, CoordinateFormatter coordinateFormatter, CoordinateParser coordinateParser) {
    return new EditWaypointViewModelFactory(
        app.databases.libraryDao.get(),
        app.databases.transactionValueStore.get(),
        new WaypointStateConverter(
            coordinateFormatter,
            app.deviceSync.unitPreferences.get(),
            new DistanceFormatter(app.resources.get()),
            new DateFormatter(app.context.get()),
            coordinateParser,
            app.resources.get()),
        CollectionDatabaseAccessors.getAssetDao(app.databases.collectionDatabase.get()),
        app.resources.get(),
        app.accountService.geolocationManager.get(),
        MapFacadeFactory.newInstance(app.maps.mapFilesLock.get(), app.maps.mapDeviceInfo.get()));
  }
}
