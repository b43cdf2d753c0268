package app.map2;

import analytics4.EventTracker;

import app.bearing.format.DistanceFormatter;
import app.map.LanviMexObserverFactory;
import app.map.MapConnectionManager;
import app.map.MapStateStore;
import app.map.RegionSettingsSource;
import app.map.items.MapPickHolder;
import app.mapsettings.MapSettingsViewModelFactory;
import app.navigation.NavigationMasterViewModelFactory;
import app.navigation.NavigationStateHolder;
import app.norsalio.NorsaLioFactoryProvider;
import app.norsalio.NorsaLioRepository;
import app.settings3.UserPromptPreferences;
import app.sync.action.NavigationManager;
import app.ui.support.MainActivityViewModelFactory;
import app.units.UnitPreferences;
import app.waypoint.WaypointRepository;

import com.garmin.mapengine.MapAnnotationController;

import device.model.DeviceManager;

import devices.ExploreDeviceFeaturesDataSource;

import geo3.MapViewFactory;

import geolocation.GeolocationManager;

import prirovex.MapPriroVexCardControllerFactory;
import prirovex.MapPriroVexSharedViewModelFactory;

import location.ExploreLocationManager;

import map.ElevationLookupSettingLifecycleObserver;
import map.download.ExploreMapDownloadManager;

import ui.feedback.FeedbackTriggersRepository;
import ui.gpx.GpxFeature;
import ui.map.ActiveLineObserver;
import ui.map.MapAnnotationObserver;
import ui.map.MapFragment;
import ui.map.MapLineObserver;
import ui.map.MapLinePoints;
import ui.map.MapPickInReachTrackPointIndexObserver;
import ui.map.MapPickMessageIndexObserver;
import ui.map.MapPickWaypointIndexObserver;
import ui.map.MapSettingsRepository;
import ui.norsalio.AzureKeyVaultWorker;

import util.NetworkConnectionObserver;
import util.SeenNewFeaturesRepository;

/**
 * Writes MapFragment fields directly, one setter per field. MapFragment is in ui.map, so each
 * field must stay public. Each setter stores its argument as given, null included, and a later
 * call overwrites the earlier value.
 */
public final class MapFragmentInjector {
  public static void injectMapPickInReachTrackPointIndexObserver(MapFragment instance,
      MapPickInReachTrackPointIndexObserver mapPickInReachTrackPointIndexObserver) {
    instance.mapPickInReachTrackPointIndexObserver = mapPickInReachTrackPointIndexObserver;
  }

  public static void injectMapPickMessageIndexObserver(MapFragment instance,
      MapPickMessageIndexObserver mapPickMessageIndexObserver) {
    instance.mapPickMessageIndexObserver = mapPickMessageIndexObserver;
  }

  public static void injectMapPickWaypointIndexObserver(MapFragment instance,
      MapPickWaypointIndexObserver mapPickWaypointIndexObserver) {
    instance.mapPickWaypointIndexObserver = mapPickWaypointIndexObserver;
  }

  /**
   * mapCameraPositioner receives a MapViewFactory.
   */
  public static void injectMapCameraPositioner(MapFragment instance, MapViewFactory mapCameraPositioner) {
    instance.mapCameraPositioner = mapCameraPositioner;
  }

  public static void injectMapSettingsRepository(MapFragment instance,
      MapSettingsRepository mapSettingsRepository) {
    instance.mapSettingsRepository = mapSettingsRepository;
  }

  public static void injectSharedMapSettingsViewModelFactory(MapFragment instance,
      MapSettingsViewModelFactory sharedMapSettingsViewModelFactory) {
    instance.sharedMapSettingsViewModelFactory = sharedMapSettingsViewModelFactory;
  }

  /**
   * mapViewModel receives a MapStateStore.
   */
  public static void injectMapViewModel(MapFragment instance, MapStateStore mapViewModel) {
    instance.mapViewModel = mapViewModel;
  }

  /**
   * mapSettingsStore receives a NavigationManager.
   */
  public static void injectMapSettingsStore(MapFragment instance, NavigationManager mapSettingsStore) {
    instance.mapSettingsStore = mapSettingsStore;
  }

  public static void injectNavigationMasterViewModelFactory(MapFragment instance,
      NavigationMasterViewModelFactory navigationMasterViewModelFactory) {
    instance.navigationMasterViewModelFactory = navigationMasterViewModelFactory;
  }

  /**
   * navigationCardFactory receives a NavigationStateHolder.
   */
  public static void injectNavigationCardFactory(MapFragment instance, NavigationStateHolder navigationCardFactory) {
    instance.navigationCardFactory = navigationCardFactory;
  }

  /**
   * This field has the same type as navigationMasterViewModelFactory. The two are set by separate
   * calls and may hold the same object or different ones.
   */
  public static void injectNavigationRouteFactory(MapFragment instance,
      NavigationMasterViewModelFactory navigationRouteFactory) {
    instance.navigationRouteFactory = navigationRouteFactory;
  }

  public static void injectNetworkConnectionObserver(MapFragment instance,
      NetworkConnectionObserver networkConnectionObserver) {
    instance.networkConnectionObserver = networkConnectionObserver;
  }

  /**
   * featureAccess receives an NorsaLioRepository.
   */
  public static void injectFeatureAccess(MapFragment instance, NorsaLioRepository featureAccess) {
    instance.featureAccess = featureAccess;
  }

  /**
   * mapPickStateFactory receives an NorsaLioFactoryProvider.
   */
  public static void injectMapPickStateFactory(MapFragment instance, NorsaLioFactoryProvider mapPickStateFactory) {
    instance.mapPickStateFactory = mapPickStateFactory;
  }

  public static void injectSeenNewFeaturesRepository(MapFragment instance,
      SeenNewFeaturesRepository seenNewFeaturesRepository) {
    instance.seenNewFeaturesRepository = seenNewFeaturesRepository;
  }

  /**
   * mapStateSource receives the UnitPreferences.
   */
  public static void injectMapStateSource(MapFragment instance, UnitPreferences mapStateSource) {
    instance.mapStateSource = mapStateSource;
  }

  /**
   * routeRepository receives the UserPromptPreferences.
   */
  public static void injectRouteRepository(MapFragment instance, UserPromptPreferences routeRepository) {
    instance.routeRepository = routeRepository;
  }

  /**
   * waypointCreator receives a WaypointRepository.
   */
  public static void injectWaypointCreator(MapFragment instance, WaypointRepository waypointCreator) {
    instance.waypointCreator = waypointCreator;
  }

  public static void injectActiveLineObserver(MapFragment instance, ActiveLineObserver activeLineObserver) {
    instance.activeLineObserver = activeLineObserver;
  }

  public static void injectLanviMexProvider(MapFragment instance,
      LanviMexObserverFactory lanviMexProvider) {
    instance.lanviMexProvider = lanviMexProvider;
  }

  /**
   * Takes the nested AzureKeyVaultWorker.Scheduler type, not the worker itself.
   */
  public static void injectAzureKeyVaultWorkerFactory(MapFragment instance,
      AzureKeyVaultWorker.Scheduler azureKeyVaultWorkerFactory) {
    instance.azureKeyVaultWorkerFactory = azureKeyVaultWorkerFactory;
  }

  /**
   * mapLayerHandler receives a DistanceFormatter.
   */
  public static void injectMapLayerHandler(MapFragment instance, DistanceFormatter mapLayerHandler) {
    instance.mapLayerHandler = mapLayerHandler;
  }

  public static void injectElevationLookupSettingLifecycleObserver(MapFragment instance,
      ElevationLookupSettingLifecycleObserver elevationLookupSettingLifecycleObserver) {
    instance.elevationLookupSettingLifecycleObserver = elevationLookupSettingLifecycleObserver;
  }

  public static void injectAnalyticsTracker(MapFragment instance, EventTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  public static void injectDeviceFeaturesDataSource(MapFragment instance,
      ExploreDeviceFeaturesDataSource deviceFeaturesDataSource) {
    instance.deviceFeaturesDataSource = deviceFeaturesDataSource;
  }

  /**
   * deviceSettings receives a DeviceManager.
   */
  public static void injectDeviceSettings(MapFragment instance, DeviceManager deviceSettings) {
    instance.deviceSettings = deviceSettings;
  }

  public static void injectFeedbackTriggersRepository(MapFragment instance,
      FeedbackTriggersRepository feedbackTriggersRepository) {
    instance.feedbackTriggersRepository = feedbackTriggersRepository;
  }

  /**
   * locationAvailabilityProvider receives a GeolocationManager.
   */
  public static void injectLocationAvailabilityProvider(MapFragment instance,
      GeolocationManager locationAvailabilityProvider) {
    instance.locationAvailabilityProvider = locationAvailabilityProvider;
  }

  public static void injectGpxFeature(MapFragment instance, GpxFeature gpxFeature) {
    instance.gpxFeature = gpxFeature;
  }

  public static void injectLocationManager(MapFragment instance, ExploreLocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  public static void injectMainViewModelFactory(MapFragment instance,
      MainActivityViewModelFactory mainViewModelFactory) {
    instance.mainViewModelFactory = mainViewModelFactory;
  }

  /**
   * Set independently of mapAnnotationObserver, which takes its own controller at construction.
   * Nothing here ties the two to one controller.
   */
  public static void injectMapAnnotationController(MapFragment instance,
      MapAnnotationController mapAnnotationController) {
    instance.mapAnnotationController = mapAnnotationController;
  }

  public static void injectMapAnnotationObserver(MapFragment instance,
      MapAnnotationObserver mapAnnotationObserver) {
    instance.mapAnnotationObserver = mapAnnotationObserver;
  }

  public static void injectMapPriroVexCardFactory(MapFragment instance,
      MapPriroVexCardControllerFactory mapPriroVexCardFactory) {
    instance.mapPriroVexCardFactory = mapPriroVexCardFactory;
  }

  public static void injectMapPriroVexGestureFactory(MapFragment instance,
      MapPriroVexGestureFactory mapPriroVexGestureFactory) {
    instance.mapPriroVexGestureFactory = mapPriroVexGestureFactory;
  }

  public static void injectMapPriroVexViewModelFactory(MapFragment instance,
      MapPriroVexSharedViewModelFactory mapPriroVexViewModelFactory) {
    instance.mapPriroVexViewModelFactory = mapPriroVexViewModelFactory;
  }

  /**
   * navigationRouter receives a MapConnectionManager.
   */
  public static void injectNavigationRouter(MapFragment instance, MapConnectionManager navigationRouter) {
    instance.navigationRouter = navigationRouter;
  }

  public static void injectMapDownloadManager(MapFragment instance,
      ExploreMapDownloadManager mapDownloadManager) {
    instance.mapDownloadManager = mapDownloadManager;
  }

  /**
   * navigationFeatureFlags receives a RegionSettingsSource.
   */
  public static void injectNavigationFeatureFlags(MapFragment instance,
      RegionSettingsSource navigationFeatureFlags) {
    instance.navigationFeatureFlags = navigationFeatureFlags;
  }

  public static void injectMapHostFactory(MapFragment instance, MapHostObserverFactory mapHostFactory) {
    instance.mapHostFactory = mapHostFactory;
  }

  /**
   * mapDataFieldsController receives a MapInfoFieldsListFactory.
   */
  public static void injectMapDataFieldsController(MapFragment instance,
      MapInfoFieldsListFactory mapDataFieldsController) {
    instance.mapDataFieldsController = mapDataFieldsController;
  }

  public static void injectMapLineObserver(MapFragment instance, MapLineObserver mapLineObserver) {
    instance.mapLineObserver = mapLineObserver;
  }

  public static void injectMapLinePoints(MapFragment instance, MapLinePoints mapLinePoints) {
    instance.mapLinePoints = mapLinePoints;
  }

  /**
   * mapModeStateStore receives a MapPickHolder.
   */
  public static void injectMapModeStateStore(MapFragment instance, MapPickHolder mapModeStateStore) {
    instance.mapModeStateStore = mapModeStateStore;
  }
}
