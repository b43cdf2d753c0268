/*
 * Fills the dependency fields of an ActivityDetailsFragment, with one static method per field.
 * Each method takes the fragment and one value and assigns the value directly. The methods keep no
 * state and do not depend on each other, so they can run in any order. Nothing is checked, so a
 * null argument is stored as null and a repeated call overwrites the earlier value. The fragment
 * is in another package, so each assigned field has to be public for these assignments to compile.
 */
package app.details.injection;

import androidx.fragment.app.Fragment;

import app.map.MapRenderer2;
import app.map.MapViewModel;
import app.map.RegionSettingsSource;

import app.details.DetailsFormatters;
import app.details.MapInsets;

import app.units.UnitPreferences;

import dagger.android.DispatchingAndroidInjector;

import app.library.entity.CollectionEditor;
import app.library.entity.LibraryDao;

import app.collections2.LineSummaryRepository;

import app.map2.LineAnnotationSource;
import app.map2.MapHostObserverFactory;

import app.mapsettings.MapSettingsViewModelFactory;

import app.bearing.format.DistanceFormatter;

import analytics4.EventTracker;

import geo3.MapViewFactory;

import library.LibraryLineMapper;

import linedata.LineDataStore;

import location.ExploreLocationManager;

import ui.collection.library.TalbeRenManager;
import ui.details.activity.ActivityDetailsFragment;
import ui.gpx.GpxFeature;
import ui.map.MapAnnotationObserver;
import ui.map.MapLineObserver;
import ui.map.MapLines;
import ui.map.MapWaypoints;
import ui.stringformat.CollectionFormatter;
import ui.stringformat.DateFormatter;

import util.ReverseGeocodingManager;

public final class ActivityDetailsInjector {
  /**
   * Method, parameter and field names often differ; the UnitPreferences value goes into settings.
   */
  public static void injectFeatureLoader(
      ActivityDetailsFragment instance, UnitPreferences featureLoader) {
    instance.settings = featureLoader;
  }

  /**
   * The map settings view model factory goes into viewModelFactory.
   */
  public static void injectScreenHelper(
      ActivityDetailsFragment instance, MapSettingsViewModelFactory screenHelper) {
    instance.viewModelFactory = screenHelper;
  }

  /**
   * The LibraryDao goes into activityRepository.
   */
  public static void injectRouteLoader(
      ActivityDetailsFragment instance, LibraryDao routeLoader) {
    instance.activityRepository = routeLoader;
  }

  /**
   * The LibraryLineMapper goes into trackProvider.
   */
  public static void injectRouteProvider(
      ActivityDetailsFragment instance, LibraryLineMapper routeProvider) {
    instance.trackProvider = routeProvider;
  }

  public static void injectCollectionFormatter(
      ActivityDetailsFragment instance, CollectionFormatter collectionFormatter) {
    instance.collectionFormatter = collectionFormatter;
  }

  /**
   * The DetailsFormatters value goes into fieldDataSource.
   */
  public static void injectPreferencesStore(
      ActivityDetailsFragment instance, DetailsFormatters preferencesStore) {
    instance.fieldDataSource = preferencesStore;
  }

  public static void injectDateFormatter(
      ActivityDetailsFragment instance, DateFormatter dateFormatter) {
    instance.dateFormatter = dateFormatter;
  }

  /**
   * The MapInsets value goes into displayMetrics.
   */
  public static void injectAnalyticsTracker(
      ActivityDetailsFragment instance, MapInsets analyticsTracker) {
    instance.displayMetrics = analyticsTracker;
  }

  /**
   * The DistanceFormatter goes into distanceFormatter.
   */
  public static void injectMapCamera(
      ActivityDetailsFragment instance, DistanceFormatter mapCamera) {
    instance.distanceFormatter = mapCamera;
  }

  /**
   * The EventTracker goes into analyticsTracker.
   */
  public static void injectExecutor(
      ActivityDetailsFragment instance, EventTracker executor) {
    instance.analyticsTracker = executor;
  }

  /**
   * The generic Fragment type here is the androidx class imported above.
   */
  public static void injectAndroidInjector(
      ActivityDetailsFragment instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.androidInjector = androidInjector;
  }

  public static void injectGpxFeature(
      ActivityDetailsFragment instance, GpxFeature gpxFeature) {
    instance.gpxFeature = gpxFeature;
  }

  /**
   * The LineDataStore goes into lineCollection.
   */
  public static void injectStatsLoader(
      ActivityDetailsFragment instance, LineDataStore statsLoader) {
    instance.lineCollection = statsLoader;
  }

  /**
   * The LineSummaryRepository goes into lineRepository.
   */
  public static void injectSessionHelper(
      ActivityDetailsFragment instance, LineSummaryRepository sessionHelper) {
    instance.lineRepository = sessionHelper;
  }

  public static void injectTalbeRenManager(
      ActivityDetailsFragment instance, TalbeRenManager talbeRenManager) {
    instance.talbeRenManager = talbeRenManager;
  }

  /**
   * The CollectionEditor goes into collectionEditor.
   */
  public static void injectRecordingSession(
      ActivityDetailsFragment instance, CollectionEditor recordingSession) {
    instance.collectionEditor = recordingSession;
  }

  public static void injectExploreLocationManager(
      ActivityDetailsFragment instance, ExploreLocationManager exploreLocationManager) {
    instance.locationManager = exploreLocationManager;
  }

  public static void injectAnnotationObserver(
      ActivityDetailsFragment instance, MapAnnotationObserver annotationObserver) {
    instance.annotationObserver = annotationObserver;
  }

  /**
   * The LineAnnotationSource goes into pointDataRepository.
   */
  public static void injectMapSettings(
      ActivityDetailsFragment instance, LineAnnotationSource mapSettings) {
    instance.pointDataRepository = mapSettings;
  }

  /**
   * The MapRenderer2 goes into factory.
   */
  public static void injectTrackingHelper(
      ActivityDetailsFragment instance, MapRenderer2 trackingHelper) {
    instance.factory = trackingHelper;
  }

  /**
   * The RegionSettingsSource goes into positionProvider.
   */
  public static void injectViewHelper(
      ActivityDetailsFragment instance, RegionSettingsSource viewHelper) {
    instance.positionProvider = viewHelper;
  }

  /**
   * The MapHostObserverFactory goes into mapRenderer.
   */
  public static void injectSummaryHelper(
      ActivityDetailsFragment instance, MapHostObserverFactory summaryHelper) {
    instance.mapRenderer = summaryHelper;
  }

  public static void injectLineObserver(
      ActivityDetailsFragment instance, MapLineObserver lineObserver) {
    instance.lineObserver = lineObserver;
  }

  public static void injectMapLines(ActivityDetailsFragment instance, MapLines mapLines) {
    instance.mapLines = mapLines;
  }

  /**
   * The MapViewFactory goes into mapController.
   */
  public static void injectDirectionsHelper(
      ActivityDetailsFragment instance, MapViewFactory directionsHelper) {
    instance.mapController = directionsHelper;
  }

  /**
   * The MapViewModel goes into mapLayerManager.
   */
  public static void injectDeviceHelper(
      ActivityDetailsFragment instance, MapViewModel deviceHelper) {
    instance.mapLayerManager = deviceHelper;
  }

  public static void injectMapWaypoints(
      ActivityDetailsFragment instance, MapWaypoints mapWaypoints) {
    instance.mapWaypoints = mapWaypoints;
  }

  /**
   * The ReverseGeocodingManager goes into reverseGeocodingManager.
   */
  public static void injectGeocodingManager(
      ActivityDetailsFragment instance, ReverseGeocodingManager geocodingManager) {
    instance.reverseGeocodingManager = geocodingManager;
  }
}
