/*
 * Sets the forty-four dependency fields of a MapFragment, each through its own static method that
 * assigns the given object directly to one field. The methods keep no state and never read the
 * fragment, so their order does not matter and repeated calls just replace the stored reference; a
 * null argument is stored unchanged. Two methods take the same NavigationViewModelFactoryProvider
 * type, and several others take a type whose name differs from the field, so pair arguments by
 * method rather than by type.
 */
package app.map2;

import analytics4.EventTracker;
import app.bearing.format.DistanceFormatter;
import app.map.LanviMexObserverFactory;
import app.map.MapViewModel;
import app.mapsettings.MapSettingsViewModelFactory;
import app.units.UnitPreferences;
import com.garmin.mapengine.MapAnnotationController;
import common.CourseEditorFeature;
import app.remoteconfig.RemoteConfiguration;
import devices.ExploreDeviceFeaturesDataSource;
import app.map2.MapConfigProvider;
import engine.MapLayerProvider;
import extensions.MainActivityViewModelFactoryProvider;
import geo.CameraPositioner;
import geolocation.UserCountryProvider;
import location.ExploreLocationManager;
import map.ElevationLookupSettingLifecycleObserver;
import map.download.ExploreMapDownloadManager;
import mappick.MapModeStateStore;
import mapview.MapAutomaticDownloadGestureListenerFactory;
import mapview.MapHostLifecycleObserverFactory;
import mapview.MapInfoFieldsListenerFactory;
import navigationsupport.NavigationCardFactory;
import navigationsupport.NavigationViewModelFactoryProvider;
import app.norsalio.NorsaLioRepository;
import onlinefindstate.NorsaLioStateViewModelFactoryProvider;
import prirovex.MapPriroVexCardControllerFactory;
import prirovex.MapPriroVexViewModelFactoryProvider;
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
import updates.UpdateStatusRepository;
import util.NetworkConnectionObserver;
import util.SeenNewFeaturesRepository;
import waypoints.WaypointCreator;

public final class MapFragmentInjector {
  public static void injectFeedbackTriggersRepository(MapFragment instance, FeedbackTriggersRepository feedbackTriggersRepository) {
    instance.feedbackTriggersRepository = feedbackTriggersRepository;
  }

  public static void injectElevationLookupSettingLifecycleObserver(MapFragment instance, ElevationLookupSettingLifecycleObserver elevationLookupSettingLifecycleObserver) {
    instance.elevationLookupSettingLifecycleObserver = elevationLookupSettingLifecycleObserver;
  }

  public static void injectUnitPreferences(MapFragment instance, UnitPreferences unitPreferences) {
    instance.unitPreferences = unitPreferences;
  }

  public static void injectCourseEditorFeature(MapFragment instance, CourseEditorFeature courseEditorFeature) {
    instance.courseEditorFeature = courseEditorFeature;
  }

  public static void injectSeenNewFeaturesRepository(MapFragment instance, SeenNewFeaturesRepository seenNewFeaturesRepository) {
    instance.seenNewFeaturesRepository = seenNewFeaturesRepository;
  }

  public static void injectDistanceFormatter(MapFragment instance, DistanceFormatter distanceFormatter) {
    instance.distanceFormatter = distanceFormatter;
  }

  /**
   * The field is named locationManager and takes an ExploreLocationManager. As with every setter
   * in this class, a null here is stored without complaint.
   */
  public static void injectLocationManager(MapFragment instance, ExploreLocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  /**
   * mapDataFieldsController is filled with a MapInfoFieldsListenerFactory, so code reading that
   * field gets a listener factory rather than a controller.
   */
  public static void injectMapDataFieldsController(MapFragment instance, MapInfoFieldsListenerFactory mapDataFieldsController) {
    instance.mapDataFieldsController = mapDataFieldsController;
  }

  public static void injectNetworkConnectionObserver(MapFragment instance, NetworkConnectionObserver networkConnectionObserver) {
    instance.networkConnectionObserver = networkConnectionObserver;
  }

  /**
   * Takes the scheduler type nested inside the key-vault worker class, not the worker itself, and
   * stores it in a field named as a worker factory.
   */
  public static void injectAzureKeyVaultWorkerFactory(MapFragment instance, AzureKeyVaultWorker.AzureKeyVaultScheduler azureKeyVaultWorkerFactory) {
    instance.azureKeyVaultWorkerFactory = azureKeyVaultWorkerFactory;
  }

  public static void injectMapPickWaypointIndexObserver(MapFragment instance, MapPickWaypointIndexObserver mapPickWaypointIndexObserver) {
    instance.mapPickWaypointIndexObserver = mapPickWaypointIndexObserver;
  }

  /**
   * One of three pick-index observers set one after another. Each has its own type, so the
   * waypoint, track-point and message observers cannot be mixed up.
   */
  public static void injectMapPickInReachTrackPointIndexObserver(MapFragment instance, MapPickInReachTrackPointIndexObserver mapPickInReachTrackPointIndexObserver) {
    instance.mapPickInReachTrackPointIndexObserver = mapPickInReachTrackPointIndexObserver;
  }

  public static void injectMapPickMessageIndexObserver(MapFragment instance, MapPickMessageIndexObserver mapPickMessageIndexObserver) {
    instance.mapPickMessageIndexObserver = mapPickMessageIndexObserver;
  }

  public static void injectWaypointCreator(MapFragment instance, WaypointCreator waypointCreator) {
    instance.waypointCreator = waypointCreator;
  }

  public static void injectUserCountryProvider(MapFragment instance, UserCountryProvider userCountryProvider) {
    instance.userCountryProvider = userCountryProvider;
  }

  public static void injectMapLayerProvider(MapFragment instance, MapLayerProvider mapLayerProvider) {
    instance.mapLayerProvider = mapLayerProvider;
  }

  /**
   * Stores a NorsaLioRepository under the name featureAccess, so search for that field, not the
   * type, when tracing its use in MapFragment.
   */
  public static void injectFeatureAccess(MapFragment instance, NorsaLioRepository featureAccess) {
    instance.featureAccess = featureAccess;
  }

  public static void injectMapPriroVexCardFactory(MapFragment instance, MapPriroVexCardControllerFactory mapPriroVexCardFactory) {
    instance.mapPriroVexCardFactory = mapPriroVexCardFactory;
  }

  /**
   * The card controller factory and the gesture listener factory are separate objects. This method
   * receives a MapAutomaticDownloadGestureListenerFactory even though the field mentions PriroVex.
   */
  public static void injectMapPriroVexGestureFactory(MapFragment instance, MapAutomaticDownloadGestureListenerFactory mapPriroVexGestureFactory) {
    instance.mapPriroVexGestureFactory = mapPriroVexGestureFactory;
  }

  public static void injectExploreDeviceFeaturesDataSource(MapFragment instance, ExploreDeviceFeaturesDataSource exploreDeviceFeaturesDataSource) {
    instance.exploreDeviceFeaturesDataSource = exploreDeviceFeaturesDataSource;
  }

  public static void injectRemoteConfig(MapFragment instance, RemoteConfiguration remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectMapModeStateStore(MapFragment instance, MapModeStateStore mapModeStateStore) {
    instance.mapModeStateStore = mapModeStateStore;
  }

  /**
   * Receives a MapViewModel instance itself rather than a factory, unlike the view-model factory
   * setters further down.
   */
  public static void injectMapViewModel(MapFragment instance, MapViewModel mapViewModel) {
    instance.mapViewModel = mapViewModel;
  }

  public static void injectMapCameraPositioner(MapFragment instance, CameraPositioner mapCameraPositioner) {
    instance.mapCameraPositioner = mapCameraPositioner;
  }

  /**
   * analyticsTracker receives an EventTracker, the same type that LibraryFragment and
   * NewCollectionDialogFragment are given through their own injectors.
   */
  public static void injectAnalyticsTracker(MapFragment instance, EventTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  /**
   * MapFragment gets both this observer and a MapAnnotationController.
   * MapAnnotationObserverFactory also takes a controller, so the two refer to one controller only
   * if its provider is shared.
   */
  public static void injectMapAnnotationObserver(MapFragment instance, MapAnnotationObserver mapAnnotationObserver) {
    instance.mapAnnotationObserver = mapAnnotationObserver;
  }

  /**
   * GpxFeature is also injected into LibraryFragment, and each injector writes only its own
   * fragment's field.
   */
  public static void injectGpxFeature(MapFragment instance, GpxFeature gpxFeature) {
    instance.gpxFeature = gpxFeature;
  }

  public static void injectMapHostFactory(MapFragment instance, MapHostLifecycleObserverFactory mapHostFactory) {
    instance.mapHostFactory = mapHostFactory;
  }

  public static void injectMapLineObserver(MapFragment instance, MapLineObserver mapLineObserver) {
    instance.mapLineObserver = mapLineObserver;
  }

  public static void injectUpdateStatusRepository(MapFragment instance, UpdateStatusRepository updateStatusRepository) {
    instance.updateStatusRepository = updateStatusRepository;
  }

  public static void injectActiveLineObserver(MapFragment instance, ActiveLineObserver activeLineObserver) {
    instance.activeLineObserver = activeLineObserver;
  }

  /**
   * Takes the same parameter type as injectNavigationMasterViewModelFactoryProvider. Passing the
   * value meant for the other method compiles fine but fills the wrong field.
   */
  public static void injectNavigationViewModelFactoryProvider(MapFragment instance, NavigationViewModelFactoryProvider navigationViewModelFactoryProvider) {
    instance.navigationViewModelFactoryProvider = navigationViewModelFactoryProvider;
  }

  public static void injectMapAnnotationController(MapFragment instance, MapAnnotationController mapAnnotationController) {
    instance.mapAnnotationController = mapAnnotationController;
  }

  public static void injectLanviMexObserverFactory(MapFragment instance, LanviMexObserverFactory lanviMexObserverFactory) {
    instance.lanviMexObserverFactory = lanviMexObserverFactory;
  }

  public static void injectMapDownloadManager(MapFragment instance, ExploreMapDownloadManager mapDownloadManager) {
    instance.mapDownloadManager = mapDownloadManager;
  }

  /**
   * This is the same MapSettingsRepository type that the annotation observer and message
   * annotation factories take as input.
   */
  public static void injectMapSettingsRepository(MapFragment instance, MapSettingsRepository mapSettingsRepository) {
    instance.mapSettingsRepository = mapSettingsRepository;
  }

  public static void injectNavigationCardFactory(MapFragment instance, NavigationCardFactory navigationCardFactory) {
    instance.navigationCardFactory = navigationCardFactory;
  }

  /**
   * sharedMapSettingsViewModelFactory is a MapSettingsViewModelFactory; the shared prefix appears
   * only in the field name.
   */
  public static void injectSharedMapSettingsViewModelFactory(MapFragment instance, MapSettingsViewModelFactory sharedMapSettingsViewModelFactory) {
    instance.sharedMapSettingsViewModelFactory = sharedMapSettingsViewModelFactory;
  }

  /**
   * mapPriroVexViewModelFactory and mainViewModelFactory both receive provider types,
   * MapPriroVexViewModelFactoryProvider and MainActivityViewModelFactoryProvider, despite the
   * Factory suffix on the fields.
   */
  public static void injectMapPriroVexViewModelFactory(MapFragment instance, MapPriroVexViewModelFactoryProvider mapPriroVexViewModelFactory) {
    instance.mapPriroVexViewModelFactory = mapPriroVexViewModelFactory;
  }

  public static void injectMainViewModelFactory(MapFragment instance, MainActivityViewModelFactoryProvider mainViewModelFactory) {
    instance.mainViewModelFactory = mainViewModelFactory;
  }

  /**
   * The MapLinePoints passed here is the same type that MapAnnotationObserverFactory takes for its
   * line points.
   */
  public static void injectMapLinePoints(MapFragment instance, MapLinePoints mapLinePoints) {
    instance.mapLinePoints = mapLinePoints;
  }

  /**
   * mapEngineConfig is filled with a MapConfigProvider from this same package.
   */
  public static void injectMapEngineConfig(MapFragment instance, MapConfigProvider mapEngineConfig) {
    instance.mapEngineConfig = mapEngineConfig;
  }

  /**
   * Pairs with injectNavigationViewModelFactoryProvider: both store a
   * NavigationViewModelFactoryProvider, this one into navigationMasterViewModelFactoryProvider and
   * the other into navigationViewModelFactoryProvider.
   */
  public static void injectNavigationMasterViewModelFactoryProvider(MapFragment instance, NavigationViewModelFactoryProvider navigationMasterViewModelFactoryProvider) {
    instance.navigationMasterViewModelFactoryProvider = navigationMasterViewModelFactoryProvider;
  }

  /**
   * Like every setter here, it can be called at any point, since none of these methods checks
   * whether another has already run.
   */
  public static void injectNorsaLioStateViewModelFactory(MapFragment instance, NorsaLioStateViewModelFactoryProvider norsaLioStateViewModelFactory) {
    instance.norsaLioStateViewModelFactory = norsaLioStateViewModelFactory;
  }
}
