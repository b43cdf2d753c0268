/*
 * Wires the `SelectFromMapFragment` injector: each injection builds a fresh `MapScreenBindings`
 * from the fragment's own map configuration, then fills the fragment's fields from those bindings
 * and from app-wide services. The screen's annotation controller, pick holder, waypoint index and
 * waypoints come from that one bindings object, so the pick coordinator and the fragment see the
 * same instances.
 */
package app.injection.root;

import app.bearing.format.CoordinateFormatter;
import app.bearing.format.ElevationFormatter;
import app.injection.SelectFromMapFragmentInjector;
import app.map.items.MapPickItemsBuilder;
import app.map.support.MapViewConfigurationFactory;
import app.map.support.SelectFromMapFactory;
import geo3.CoordinateConverter;
import geo3.DatumTransformer;
import prirovex.MapPriroVexCardControllerFactory;
import prirovex.MapPriroVexSharedViewModelFactory;
import ui.map.MapPickWaypointIndexObserver;
import ui.map.MapViewConfiguration;
import ui.map.select.SelectFromMapFragment;

/**
 * Registers the injectors of the screens that show a map of their own to choose a place on: the point picker that
 * the weather forecast request opens. Each screen gets its own map objects, made with the map configuration that
 * the screen names; the stores, repositories and services are the app's.
 */
final class MapSelectInjectors {
  /**
   * Holds only static registration, so it is never instantiated.
   */
  private MapSelectInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    MapBindings maps = app.maps;
    // The builder ignores its argument, and every `inject` call creates new screen bindings, so
    // two injected fragments never share map state.
    SelectFromMapFragmentInjector.Builder selectFromMap = instance -> (SelectFromMapFragmentInjector) fragment -> {
      // The configuration is derived from the fragment itself, so it must already hold whatever
      // `SelectFromMapFactory` reads when it is injected.
      MapViewConfiguration configuration =
          MapViewConfigurationFactory.provideInstance(SelectFromMapFactory.provideInstance(fragment));
      MapScreenBindings map = new MapScreenBindings(app, configuration);
      // One formatter instance serves both the point searcher and the fragment's own field.
      CoordinateFormatter coordinateFormatter =
          new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer());
      fragment.pointSearcher = new MapPickItemsBuilder(
          app.accountService.geolocationManager.get(),
          app.devices.messagesDataSource.get(),
          coordinateFormatter,
          new ElevationFormatter(app.resources.get()));
      fragment.unitSettingsProvider = app.deviceSync.unitPreferences.get();
      fragment.coordinateFormatter = coordinateFormatter;
      fragment.mapRendererFactory = map.mapHostObserverFactory.get();
      fragment.downloadCardFactory = new MapPriroVexCardControllerFactory(app.resources.get());
      // The gesture factory comes from the shared helper in `MapInjectors`.
      fragment.gestureListenerFactory = MapInjectors.mapPriroVexGestureFactory(app);
      fragment.viewModelFactory = new MapPriroVexSharedViewModelFactory(
          maps.mapPriroVexManager.get(),
          maps.mapDownloadManager.get(),
          maps.mapConnectionManager.get(),
          app.devices.navigationManager.get(),
          app.start.coroutineDispatcherProvider.get());
      fragment.locationManager = app.devices.exploreLocationManager.get();
      fragment.registry = maps.regionSettings.get();
      // Taken from the same provider that feeds the host observer factory, so the fragment and the
      // renderer address one controller.
      fragment.annotationController = map.annotationController.get();
      // Connects the screen's waypoint index to its waypoints; this is the same index the pick
      // coordinator factory reads when resolving a pick.
      fragment.pickWaypointIndexObserver =
          new MapPickWaypointIndexObserver(map.waypointIndex.get(), map.mapWaypoints.get(), maps.regionSettings.get());
      fragment.settingsRepository = app.preferences.mapSettingsRepository.get();
      fragment.mapProvider = map.mapStateStore.get();
      // The field named `navigationProvider` receives the screen's pick holder.
      fragment.navigationProvider = map.mapPickHolder.get();
    };
    // The injector is keyed by the fragment class, so the component uses it for every
    // `SelectFromMapFragment`.
    component.bindInjector(SelectFromMapFragment.class, selectFromMap);
  }
}
