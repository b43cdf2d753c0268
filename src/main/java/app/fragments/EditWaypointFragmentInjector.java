/*
 * Static member-injection helpers for EditWaypointFragment, each assigning one dependency to one
 * field of the given fragment and doing nothing else. The calls are independent and may run in any
 * order. A repeated call keeps the last value, and a null argument is stored as null. The
 * parameter type, not the method name, identifies which dependency each method binds.
 */
package app.fragments;

import app.bearing.format.CoordinateFormatter;

import app.map2.MapHostObserverFactory;

import app.mapsettings.MapSettingsViewModelFactory;

import app.units.UnitPreferences;

import app.map.MapStateStore;

import geomath.CoordinateParser;

import location.ExploreLocationManager;

import ui.compose.saved.waypoint.EditWaypointFragment;
import ui.compose.util.SavedTabHelper;
import ui.map.MapAnnotationObserver;
import ui.map.MapLineObserver;
import ui.map.MapLines;
import ui.map.MapWaypoints;

public final class EditWaypointFragmentInjector {
    /**
     * Binds the CoordinateFormatter, which the fragment reads as stateHelper; parsing is a
     * separate dependency set by injectCoordinateParser.
     */
    public static void injectCoordinateProvider(EditWaypointFragment editWaypointFragment, CoordinateFormatter coordinateFormatter) {
        editWaypointFragment.stateHelper = coordinateFormatter;
    }

    public static void injectCoordinateParser(EditWaypointFragment editWaypointFragment, CoordinateParser coordinateParser) {
        editWaypointFragment.coordinateParser = coordinateParser;
    }

    /**
     * Binds the EditWaypointViewModelFactory, the same type the bottom-sheet fragment receives
     * through its own injector.
     */
    public static void injectTrackHelper(EditWaypointFragment editWaypointFragment, EditWaypointViewModelFactory editWaypointViewModelFactory) {
        editWaypointFragment.viewModelFactory = editWaypointViewModelFactory;
    }

    public static void injectLocationManager(EditWaypointFragment editWaypointFragment, ExploreLocationManager exploreLocationManager) {
        editWaypointFragment.locationManager = exploreLocationManager;
    }

    public static void injectAnnotationObserver(EditWaypointFragment editWaypointFragment, MapAnnotationObserver mapAnnotationObserver) {
        editWaypointFragment.mapAnnotationObserver = mapAnnotationObserver;
    }

    /**
     * Binds MapHostObserverFactory under the field mapLifecycleObserver.
     */
    public static void injectMapUpdater(EditWaypointFragment editWaypointFragment, MapHostObserverFactory mapHostObserverFactory) {
        editWaypointFragment.mapLifecycleObserver = mapHostObserverFactory;
    }

    public static void injectLineObserver(EditWaypointFragment editWaypointFragment, MapLineObserver mapLineObserver) {
        editWaypointFragment.mapLineObserver = mapLineObserver;
    }

    public static void injectMapLines(EditWaypointFragment editWaypointFragment, MapLines mapLines) {
        editWaypointFragment.mapLines = mapLines;
    }

    /**
     * Binds the MapStateStore, held as mapDisplayState.
     */
    public static void injectWaypointStore(EditWaypointFragment editWaypointFragment, MapStateStore mapStateStore) {
        editWaypointFragment.mapDisplayState = mapStateStore;
    }

    public static void injectMapWaypoints(EditWaypointFragment editWaypointFragment, MapWaypoints mapWaypoints) {
        editWaypointFragment.mapWaypoints = mapWaypoints;
    }

    /**
     * Binds the SavedTabHelper; both waypoint-details fragments take the same type through their
     * injectors.
     */
    public static void injectSavedTabHelper(EditWaypointFragment editWaypointFragment, SavedTabHelper savedTabHelper) {
        editWaypointFragment.savedTabHelper = savedTabHelper;
    }

    /**
     * Binds the MapSettingsViewModelFactory, held as sharedViewModelFactory.
     */
    public static void injectUnitFormatter(EditWaypointFragment editWaypointFragment, MapSettingsViewModelFactory mapSettingsViewModelFactory) {
        editWaypointFragment.sharedViewModelFactory = mapSettingsViewModelFactory;
    }

    /**
     * Binds UnitPreferences, held in the field named dependencyHolder.
     */
    public static void injectElevationHelper(EditWaypointFragment editWaypointFragment, UnitPreferences unitPreferences) {
        editWaypointFragment.dependencyHolder = unitPreferences;
    }
}
