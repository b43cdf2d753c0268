/*
 * Performs field injection for CollectionItemsFragment: each static method takes the fragment and
 * one dependency and writes it straight into one field. Every method targets a different field, so
 * the calls can run in any order and none depends on another. The fields are written from another
 * package, so the fragment must declare them public. Field names often differ from both the method
 * name and the parameter name, so read the assignment to see where each type lands.
 */
package app.collection.mapping;

import analytics4.EventTracker;

import app.dialog.CollectionNameResolver;
import app.details.MapInsets;
import app.library.entity.CollectionDao;
import app.library.entity.DeleteDao;
import app.library.entity.LibraryDao;
import app.library.entity.LineDao;
import app.library.entity.TransactionValueStore;
import app.map.MapStateStore;
import app.map.RegionSettingsSource;
import app.map2.LineAnnotationSource;
import app.map2.MapHostObserverFactory;
import app.settings2.AppPreferences;
import app.units.UnitPreferences;

import devicefeatures.DeviceCapabilities;

import geo3.MapViewFactory;

import library.CollectionSortPreferences;
import library.LibraryLineMapper;

import linedata.LineDataStore;

import location.ExploreLocationManager;

import ui.collection.CollectionUtils;
import ui.collection.collectionitems.CollectionItemsFragment;
import ui.collection.collectionitems.CollectionItemsListAdapter;
import ui.collection.library.TalbeRenManager;
import ui.feedback.FeedbackTriggersRepository;
import ui.gpx.GpxFeature;
import ui.map.ChinaMapModeSettingsRepository;
import ui.map.MapAnnotationObserver;
import ui.map.MapLineObserver;
import ui.map.MapLines;
import ui.map.MapWaypoints;
import ui.stringformat.CollectionFormatter;

/**
 * Has only static methods and keeps no state of its own.
 */
public final class CollectionItemsFragmentInjector {
  /**
   * Like every setter here, it overwrites whatever the field held and has no null check, so a null
   * argument leaves the field null.
   */
  public static void injectNavigator(CollectionItemsFragment instance, MapViewFactory navigator) {
    instance.mapStyler = navigator;
  }

  /**
   * A MapStateStore is stored in mapController. Match setters to fields by type, not by parameter
   * name.
   */
  public static void injectStringLookup(CollectionItemsFragment instance,
      MapStateStore stringLookup) {
    instance.mapController = stringLookup;
  }

  public static void injectWaypoints(CollectionItemsFragment instance, MapWaypoints waypoints) {
    instance.mapWaypoints = waypoints;
  }

  /**
   * The DeviceCapabilities object, not a loader, ends up in dataLoader; code reading that field
   * gets the device capability object.
   */
  public static void injectResourceHelper(CollectionItemsFragment instance,
      DeviceCapabilities resourceHelper) {
    instance.dataLoader = resourceHelper;
  }

  /**
   * The TransactionValueStore is the type held by transactionIdProvider.
   */
  public static void injectShareHandler(CollectionItemsFragment instance,
      TransactionValueStore shareHandler) {
    instance.transactionIdProvider = shareHandler;
  }

  /**
   * The UnitPreferences object lands in distanceSystemProvider.
   */
  public static void injectCameraController(CollectionItemsFragment instance,
      UnitPreferences cameraController) {
    instance.distanceSystemProvider = cameraController;
  }

  public static void injectAdapter(CollectionItemsFragment instance, CollectionItemsListAdapter adapter) {
    instance.itemsAdapter = adapter;
  }

  /**
   * AppPreferences goes into preferences, while MapInsets goes into mapProjection through
   * injectPreferences further down, so the two must not be confused.
   */
  public static void injectDialogController(CollectionItemsFragment instance,
      AppPreferences dialogController) {
    instance.preferences = dialogController;
  }

  public static void injectChinaMapSettings(CollectionItemsFragment instance,
      ChinaMapModeSettingsRepository chinaMapSettings) {
    instance.chinaMapModeSettings = chinaMapSettings;
  }

  /**
   * The LibraryDao fills collectionRepository. CollectionDao and DeleteDao go to
   * collectionItemRepository and collectionStore through injectLocationSource and
   * injectResultSink.
   */
  public static void injectDataRepository(CollectionItemsFragment instance,
      LibraryDao dataRepository) {
    instance.collectionRepository = dataRepository;
  }

  /**
   * The LibraryLineMapper is stored as titleFormatter, separate from the CollectionFormatter held
   * in collectionFormatter.
   */
  public static void injectSettingsStore(CollectionItemsFragment instance,
      LibraryLineMapper settingsStore) {
    instance.titleFormatter = settingsStore;
  }

  public static void injectFormatter(CollectionItemsFragment instance, CollectionFormatter formatter) {
    instance.collectionFormatter = formatter;
  }

  /**
   * The CollectionItemMapper is stored as modelMapper; DateDrawableFactory builds instances of the
   * same mapper type.
   */
  public static void injectDrawableWrapper(CollectionItemsFragment instance,
      CollectionItemMapper drawableWrapper) {
    instance.modelMapper = drawableWrapper;
  }

  public static void injectLocationSource(CollectionItemsFragment instance,
      CollectionDao locationSource) {
    instance.collectionItemRepository = locationSource;
  }

  public static void injectShareController(CollectionItemsFragment instance,
      CollectionNameResolver shareController) {
    instance.collectionNameRepository = shareController;
  }

  public static void injectFeatureToggles(CollectionItemsFragment instance,
      CollectionSortPreferences featureToggles) {
    instance.collectionSortPreferences = featureToggles;
  }

  public static void injectUtils(CollectionItemsFragment instance, CollectionUtils utils) {
    instance.collectionUtils = utils;
  }

  public static void injectResultSink(CollectionItemsFragment instance, DeleteDao resultSink) {
    instance.collectionStore = resultSink;
  }

  public static void injectPreferences(CollectionItemsFragment instance, MapInsets preferences) {
    instance.mapProjection = preferences;
  }

  /**
   * The EventTracker is stored in featureFlags.
   */
  public static void injectLogger(CollectionItemsFragment instance, EventTracker logger) {
    instance.featureFlags = logger;
  }

  public static void injectFeedbackTriggers(CollectionItemsFragment instance,
      FeedbackTriggersRepository feedbackTriggers) {
    instance.feedbackTriggers = feedbackTriggers;
  }

  public static void injectGpxFeature(CollectionItemsFragment instance, GpxFeature gpxFeature) {
    instance.gpxFeature = gpxFeature;
  }

  /**
   * The LineDao is stored as lineRepository.
   */
  public static void injectUiCallbacks(CollectionItemsFragment instance, LineDao uiCallbacks) {
    instance.lineRepository = uiCallbacks;
  }

  /**
   * The LineDataStore is held as gpxExporter, next to the separate GpxFeature field.
   */
  public static void injectTrackStore(CollectionItemsFragment instance, LineDataStore trackStore) {
    instance.gpxExporter = trackStore;
  }

  public static void injectTalbeRen(CollectionItemsFragment instance, TalbeRenManager talbeRen) {
    instance.talbeRenManager = talbeRen;
  }

  public static void injectLocationManager(CollectionItemsFragment instance,
      ExploreLocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  public static void injectAnnotationObserver(CollectionItemsFragment instance,
      MapAnnotationObserver annotationObserver) {
    instance.annotationObserver = annotationObserver;
  }

  /**
   * The LineAnnotationSource is held as mapRenderer.
   */
  public static void injectScreenController(CollectionItemsFragment instance,
      LineAnnotationSource screenController) {
    instance.mapRenderer = screenController;
  }

  /**
   * The RegionSettingsSource fills coordinateSystemSettings.
   */
  public static void injectSelectionManager(CollectionItemsFragment instance,
      RegionSettingsSource selectionManager) {
    instance.coordinateSystemSettings = selectionManager;
  }

  /**
   * The MapHostObserverFactory fills mapLifecycleHelper.
   */
  public static void injectSyncController(CollectionItemsFragment instance,
      MapHostObserverFactory syncController) {
    instance.mapLifecycleHelper = syncController;
  }

  public static void injectLineObserver(CollectionItemsFragment instance,
      MapLineObserver lineObserver) {
    instance.lineObserver = lineObserver;
  }

  public static void injectMapLines(CollectionItemsFragment instance, MapLines mapLines) {
    instance.mapLines = mapLines;
  }
}
