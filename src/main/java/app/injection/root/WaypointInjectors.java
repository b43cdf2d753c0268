package app.injection.root;

import activities.ActivityStringResources;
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
 * alone on it) and its sheet, which shares the screen's view model (made by the same kind of factory). The stores,
 * repositories and services are the app's.
 */
final class WaypointInjectors {
  private WaypointInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    EditWaypointFragmentSubcomponent.Builder editWaypoint = instance -> (EditWaypointFragmentSubcomponent) fragment -> {
      MapScreenBindings map = new MapScreenBindings(app, MapViewConfiguration.WaypointDetails);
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
      fragment.savedTabHelper = TabInjectors.savedTabHelper(
          app, new DateFormatter(app.context.get()), new ActivityStringResources(app.resources.get()));
    };
    component.bindInjector(EditWaypointFragment.class, editWaypoint);

    EditWaypointBottomSheetFragmentSubcomponent.Builder editWaypointSheet =
        instance -> (EditWaypointBottomSheetFragmentSubcomponent) fragment ->
            fragment.viewModelFactory = editWaypointViewModelFactory(
                app, DetailsInjectors.coordinateFormatter(app), coordinateParser(app));
    component.bindInjector(EditWaypointBottomSheetFragment.class, editWaypointSheet);
  }

  private static CoordinateParser coordinateParser(AppBindings app) {
    return GeoModule.provideCoordinateParser(
        GeoModule.provideFormats(app.resources.get()), GeoModule.provideSymbols(), new CoordinateConverter());
  }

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
