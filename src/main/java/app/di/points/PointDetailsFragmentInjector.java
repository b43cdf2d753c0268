/*
 * Injects sixteen dependencies into a PointDetailsFragment by writing its fields directly, one
 * static method per field. The methods hold no state and do not depend on each other, so any
 * subset can be called in any order. Each call overwrites the field it targets, and a null
 * argument is stored as is. Many field names describe a different role than their type, so the
 * type in each signature is the better guide.
 */
package app.di.points;

import app.bearing.format.CoordinateFormatter;
import app.bearing.format.ElevationFormatter;
import app.details.DetailsFormatters;
import app.details.MapInsets;
import app.library.entity.LibraryDao;
import app.map.ElevationService;
import app.map.MapStateStore;
import app.map2.MapHostObserverFactory;
import app.units.UnitPreferences;

import geo3.MapViewFactory;

import geolocation.GeolocationManager;

import linedata.LineDataStore;

import ui.details.point.LinePointUtils;
import ui.details.point.PointDetailsFragment;
import ui.map.MapAnnotationObserver;
import ui.map.MapLineEditObserver;
import ui.map.MapLineEditPointsObserver;

public final class PointDetailsFragmentInjector {
  public static void injectLineRepository(PointDetailsFragment instance, LibraryDao lineRepository) {
    instance.lineRepository = lineRepository;
  }

  /**
   * The field is named settingsStore but receives a CoordinateFormatter.
   */
  public static void injectSettingsStore(PointDetailsFragment instance, CoordinateFormatter settingsStore) {
    instance.settingsStore = settingsStore;
  }

  public static void injectDetailsFormatter(PointDetailsFragment instance, DetailsFormatters detailsFormatter) {
    instance.detailsFormatter = detailsFormatter;
  }

  /**
   * mapScaleProvider is filled with a MapInsets value, not a scale source.
   */
  public static void injectMapScaleProvider(PointDetailsFragment instance, MapInsets mapScaleProvider) {
    instance.mapScaleProvider = mapScaleProvider;
  }

  /**
   * pointStore holds an ElevationFormatter, not a store of points.
   */
  public static void injectPointStore(PointDetailsFragment instance, ElevationFormatter pointStore) {
    instance.pointStore = pointStore;
  }

  /**
   * routeRepository receives the ElevationService.
   */
  public static void injectRouteRepository(PointDetailsFragment instance, ElevationService routeRepository) {
    instance.routeRepository = routeRepository;
  }

  public static void injectLocationProvider(PointDetailsFragment instance, GeolocationManager locationProvider) {
    instance.locationProvider = locationProvider;
  }

  public static void injectLineDataStore(PointDetailsFragment instance, LineDataStore lineDataStore) {
    instance.lineDataStore = lineDataStore;
  }

  /**
   * The parameter is called utils but lands in linePointUtils. It is the same type that
   * LinePointUtilsFactory builds.
   */
  public static void injectLinePointUtils(PointDetailsFragment instance, LinePointUtils utils) {
    instance.linePointUtils = utils;
  }

  public static void injectAnnotationObserver(PointDetailsFragment instance, MapAnnotationObserver annotationObserver) {
    instance.annotationObserver = annotationObserver;
  }

  /**
   * mapLayerController receives a MapHostObserverFactory rather than a layer controller.
   */
  public static void injectMapLayerController(PointDetailsFragment instance, MapHostObserverFactory mapLayerController) {
    instance.mapLayerController = mapLayerController;
  }

  public static void injectLineEditObserver(PointDetailsFragment instance, MapLineEditObserver lineEditObserver) {
    instance.lineEditObserver = lineEditObserver;
  }

  public static void injectLineEditPointsObserver(PointDetailsFragment instance,
      MapLineEditPointsObserver lineEditPointsObserver) {
    instance.lineEditPointsObserver = lineEditPointsObserver;
  }

  public static void injectMapViewFactory(PointDetailsFragment instance, MapViewFactory mapViewFactory) {
    instance.mapViewFactory = mapViewFactory;
  }

  /**
   * mapRenderer holds the MapStateStore.
   */
  public static void injectMapRenderer(PointDetailsFragment instance, MapStateStore mapRenderer) {
    instance.mapRenderer = mapRenderer;
  }

  /**
   * unitSettingsStore receives the UnitPreferences object.
   */
  public static void injectUnitSettingsStore(PointDetailsFragment instance, UnitPreferences unitSettingsStore) {
    instance.unitSettingsStore = unitSettingsStore;
  }
}
