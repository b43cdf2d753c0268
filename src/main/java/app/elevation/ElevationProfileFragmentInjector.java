/*
 * Static member-injection helpers for ElevationProfileFragment: each method writes one dependency
 * straight into one fragment field, with no checks, copies or links between calls, so they may run
 * in any order. A repeated call overwrites the field with the latest value, and a null argument is
 * stored as null. These direct writes compile only because the target fields are not private. The
 * parameter type, not the method name, identifies which dependency a method binds.
 */
package app.elevation;

import app.details.MapInsets;

import app.library.entity.LibraryDao;

import app.map.ElevationService;
import app.map.MapStateStore;

import app.map2.ChartDetailsMapLineObserverFactory;
import app.map2.MapActiveLines;
import app.map2.MapHostObserverFactory;

import app.units.UnitPreferences;

import analytics4.EventTracker;

import com.garmin.explore.sync.library.device.ActiveLineDataSource;

import geo3.MapViewFactory;

import geolocation.GeolocationManager;

import library.LibraryLineMapper;

import linedata.LineDataStore;

import map.ElevationLookupSettingLifecycleObserver;

import ui.elevation.ElevationProfileFragment;
import ui.map.ActiveLineObserver;
import ui.map.ElevationProfileMapAnnotationObserver;
import ui.map.MapAnnotationObserver;
import ui.map.MapLineObserver;
import ui.map.MapLines;
import ui.map.MapWaypoints;

public final class ElevationProfileFragmentInjector {
    public static void injectLineDataSource(ElevationProfileFragment elevationProfileFragment, ActiveLineDataSource activeLineDataSource) {
        elevationProfileFragment.activeLineRepository = activeLineDataSource;
    }

    /**
     * Supplies the chart-details line observer factory, kept in observerFactory2; the
     * MapHostObserverFactory goes to the separate observerFactory field through
     * injectMapController.
     */
    public static void injectTrackStore(ElevationProfileFragment elevationProfileFragment, ChartDetailsMapLineObserverFactory chartDetailsMapLineObserverFactory) {
        elevationProfileFragment.observerFactory2 = chartDetailsMapLineObserverFactory;
    }

    /**
     * Binds the LibraryDao, which the fragment reads as libraryRepo.
     */
    public static void injectEventBus(ElevationProfileFragment elevationProfileFragment, LibraryDao libraryDao) {
        elevationProfileFragment.libraryRepo = libraryDao;
    }

    public static void injectPreferences(ElevationProfileFragment elevationProfileFragment, LibraryLineMapper libraryLineMapper) {
        elevationProfileFragment.libraryLineMapper = libraryLineMapper;
    }

    /**
     * Binds MapInsets; the fragment holds it in a field called library.
     */
    public static void injectSession(ElevationProfileFragment elevationProfileFragment, MapInsets mapInsets) {
        elevationProfileFragment.library = mapInsets;
    }

    /**
     * Binds the ElevationHelper as profileStore; ElevationHelperFactory hands out a new helper on
     * each get().
     */
    public static void injectViewModel(ElevationProfileFragment elevationProfileFragment, ElevationHelper elevationHelper) {
        elevationProfileFragment.profileStore = elevationHelper;
    }

    /**
     * Binds the ElevationService, kept in the field named formatter; the chart formatter itself
     * arrives through injectSettings as unitSettings.
     */
    public static void injectMapStyle(ElevationProfileFragment elevationProfileFragment, ElevationService elevationService) {
        elevationProfileFragment.formatter = elevationService;
    }

    public static void injectLookupObserver(ElevationProfileFragment elevationProfileFragment, ElevationLookupSettingLifecycleObserver elevationLookupSettingLifecycleObserver) {
        elevationProfileFragment.elevationLookupObserver = elevationLookupSettingLifecycleObserver;
    }

    public static void injectSettings(ElevationProfileFragment elevationProfileFragment, ElevationProfileChartFormatter elevationProfileChartFormatter) {
        elevationProfileFragment.unitSettings = elevationProfileChartFormatter;
    }

    public static void injectProfileAnnotationObserver(ElevationProfileFragment elevationProfileFragment, ElevationProfileMapAnnotationObserver elevationProfileMapAnnotationObserver) {
        elevationProfileFragment.elevationAnnotationObserver = elevationProfileMapAnnotationObserver;
    }

    /**
     * Binds the EventTracker, held as analytics.
     */
    public static void injectChartRenderer(ElevationProfileFragment elevationProfileFragment, EventTracker eventTracker) {
        elevationProfileFragment.analytics = eventTracker;
    }

    /**
     * Binds the GeolocationManager, stored in the field named lines; the MapLines collection is a
     * separate field set by injectMapLinesTo.
     */
    public static void injectGeolocator(ElevationProfileFragment elevationProfileFragment, GeolocationManager geolocationManager) {
        elevationProfileFragment.lines = geolocationManager;
    }

    public static void injectUnitsHelper(ElevationProfileFragment elevationProfileFragment, LineDataStore lineDataStore) {
        elevationProfileFragment.lineDataStore = lineDataStore;
    }

    public static void injectActiveLineObserver(ElevationProfileFragment elevationProfileFragment, ActiveLineObserver activeLineObserver) {
        elevationProfileFragment.activeLineObserver = activeLineObserver;
    }

    /**
     * Binds MapActiveLines as lineMapStore, distinct from the ActiveLineDataSource held in
     * activeLineRepository.
     */
    public static void injectDataCache(ElevationProfileFragment elevationProfileFragment, MapActiveLines mapActiveLines) {
        elevationProfileFragment.lineMapStore = mapActiveLines;
    }

    public static void injectMapAnnotationObserver(ElevationProfileFragment elevationProfileFragment, MapAnnotationObserver mapAnnotationObserver) {
        elevationProfileFragment.mapAnnotationObserver = mapAnnotationObserver;
    }

    public static void injectMapController(ElevationProfileFragment elevationProfileFragment, MapHostObserverFactory mapHostObserverFactory) {
        elevationProfileFragment.observerFactory = mapHostObserverFactory;
    }

    public static void injectMapLineObserver(ElevationProfileFragment elevationProfileFragment, MapLineObserver mapLineObserver) {
        elevationProfileFragment.mapLineObserver = mapLineObserver;
    }

    public static void injectMapLinesTo(ElevationProfileFragment elevationProfileFragment, MapLines mapLines) {
        elevationProfileFragment.mapLines = mapLines;
    }

    /**
     * Binds the MapViewFactory, held as mapCamera.
     */
    public static void injectFormatter(ElevationProfileFragment elevationProfileFragment, MapViewFactory mapViewFactory) {
        elevationProfileFragment.mapCamera = mapViewFactory;
    }

    /**
     * Binds the MapStateStore, held as mapPresenter.
     */
    public static void injectWaypointStore(ElevationProfileFragment elevationProfileFragment, MapStateStore mapStateStore) {
        elevationProfileFragment.mapPresenter = mapStateStore;
    }

    public static void injectMapWaypoints(ElevationProfileFragment elevationProfileFragment, MapWaypoints mapWaypoints) {
        elevationProfileFragment.mapWaypoints = mapWaypoints;
    }

    /**
     * Binds UnitPreferences as unitsSettingsRepository, separate from the chart formatter held in
     * unitSettings.
     */
    public static void injectElevationHelperTo(ElevationProfileFragment elevationProfileFragment, UnitPreferences unitPreferences) {
        elevationProfileFragment.unitsSettingsRepository = unitPreferences;
    }
}
