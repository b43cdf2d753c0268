/*
 * Static member-injection helpers for WaypointDetailsFragment, each writing one dependency into
 * one field of the given fragment with no checks or side effects. They do not depend on call
 * order, a repeated call keeps the last value, and null is stored as given. Field names often
 * differ from the injected types, so the parameter type identifies each binding; several DAOs and
 * factories land in fields named for other roles.
 */
package app.fragments;

import app.details.MapInsets;

import app.library.entity.CollectionDao;
import app.library.entity.DeleteDao;
import app.library.entity.LibraryDao;
import app.library.entity.TransactionValueStore;
import app.library.entity.WaypointUpdater;

import app.map.ElevationService;
import app.map.MapStateStore;

import app.map2.MapHostObserverFactory;

import app.navigation.NavigationMasterViewModelFactory;

import app.mapsettings.MapSettingsViewModelFactory;

import geo3.MapViewFactory;

import ui.compose.saved.waypoint.WaypointDetailsFragment;
import ui.compose.util.SavedTabHelper;
import ui.map.MapAnnotationObserver;
import ui.map.MapLineObserver;
import ui.map.MapLines;
import ui.map.MapWaypoints;

public final class WaypointDetailsFragmentInjector {
    /**
     * This and the next three methods bind the library persistence types: LibraryDao,
     * CollectionDao, TransactionValueStore and DeleteDao land in eventHandler, presenter,
     * navigator and settings respectively. Fragment code that uses those fields is therefore
     * working against these stores.
     */
    public static void injectEventHandler(WaypointDetailsFragment waypointDetailsFragment, LibraryDao libraryDao) {
        waypointDetailsFragment.eventHandler = libraryDao;
    }

    public static void injectPresenter(WaypointDetailsFragment waypointDetailsFragment, CollectionDao collectionDao) {
        waypointDetailsFragment.presenter = collectionDao;
    }

    public static void injectNavigator(WaypointDetailsFragment waypointDetailsFragment, TransactionValueStore transactionValueStore) {
        waypointDetailsFragment.navigator = transactionValueStore;
    }

    public static void injectSettings(WaypointDetailsFragment waypointDetailsFragment, DeleteDao deleteDao) {
        waypointDetailsFragment.settings = deleteDao;
    }

    /**
     * MapInsets and, below, ElevationService are kept as session and mapStyle.
     */
    public static void injectSession(WaypointDetailsFragment waypointDetailsFragment, MapInsets mapInsets) {
        waypointDetailsFragment.session = mapInsets;
    }

    public static void injectMapStyle(WaypointDetailsFragment waypointDetailsFragment, ElevationService elevationService) {
        waypointDetailsFragment.mapStyle = elevationService;
    }

    /**
     * From here to injectMapWaypoints the map collaborators are bound. MapHostObserverFactory
     * lands in mapUpdater, MapViewFactory in dataSource and MapStateStore in waypointStore, while
     * MapWaypoints keeps its own name.
     */
    public static void injectAnnotationObserver(WaypointDetailsFragment waypointDetailsFragment, MapAnnotationObserver mapAnnotationObserver) {
        waypointDetailsFragment.annotationObserver = mapAnnotationObserver;
    }

    public static void injectMapUpdater(WaypointDetailsFragment waypointDetailsFragment, MapHostObserverFactory mapHostObserverFactory) {
        waypointDetailsFragment.mapUpdater = mapHostObserverFactory;
    }

    public static void injectLineObserver(WaypointDetailsFragment waypointDetailsFragment, MapLineObserver mapLineObserver) {
        waypointDetailsFragment.lineObserver = mapLineObserver;
    }

    public static void injectMapLines(WaypointDetailsFragment waypointDetailsFragment, MapLines mapLines) {
        waypointDetailsFragment.mapLines = mapLines;
    }

    public static void injectDataSource(WaypointDetailsFragment waypointDetailsFragment, MapViewFactory mapViewFactory) {
        waypointDetailsFragment.dataSource = mapViewFactory;
    }

    public static void injectWaypointStore(WaypointDetailsFragment waypointDetailsFragment, MapStateStore mapStateStore) {
        waypointDetailsFragment.waypointStore = mapStateStore;
    }

    public static void injectMapWaypoints(WaypointDetailsFragment waypointDetailsFragment, MapWaypoints mapWaypoints) {
        waypointDetailsFragment.mapWaypoints = mapWaypoints;
    }

    /**
     * NavigationMasterViewModelFactory is held as analytics. Likewise, MapSettingsViewModelFactory
     * becomes unitFormatter and WaypointDetailsViewModelFactory becomes resourceProvider below.
     */
    public static void injectAnalytics(WaypointDetailsFragment waypointDetailsFragment, NavigationMasterViewModelFactory navigationMasterViewModelFactory) {
        waypointDetailsFragment.analytics = navigationMasterViewModelFactory;
    }

    public static void injectSavedTabHelper(WaypointDetailsFragment waypointDetailsFragment, SavedTabHelper savedTabHelper) {
        waypointDetailsFragment.savedTabHelper = savedTabHelper;
    }

    public static void injectUnitFormatter(WaypointDetailsFragment waypointDetailsFragment, MapSettingsViewModelFactory mapSettingsViewModelFactory) {
        waypointDetailsFragment.unitFormatter = mapSettingsViewModelFactory;
    }

    public static void injectResourceProvider(WaypointDetailsFragment waypointDetailsFragment, WaypointDetailsViewModelFactory waypointDetailsViewModelFactory) {
        waypointDetailsFragment.resourceProvider = waypointDetailsViewModelFactory;
    }

    /**
     * Binds the WaypointUpdater, held as localeHelper.
     */
    public static void injectLocaleHelper(WaypointDetailsFragment waypointDetailsFragment, WaypointUpdater waypointUpdater) {
        waypointDetailsFragment.localeHelper = waypointUpdater;
    }
}
