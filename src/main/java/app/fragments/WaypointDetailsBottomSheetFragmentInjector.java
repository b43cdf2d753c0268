/*
 * Static member-injection helpers for WaypointDetailsBottomSheetFragment: each method assigns one
 * dependency to one field, independently of the others, and overwrites any earlier value.
 */
package app.fragments;

import ui.compose.saved.waypoint.WaypointDetailsBottomSheetFragment;
import ui.compose.util.SavedTabHelper;
import ui.gpx.GpxFeature;

public final class WaypointDetailsBottomSheetFragmentInjector {
    public static void injectGpxFeature(WaypointDetailsBottomSheetFragment waypointDetailsBottomSheetFragment, GpxFeature gpxFeature) {
        waypointDetailsBottomSheetFragment.gpxFeature = gpxFeature;
    }

    public static void injectSavedTabHelper(WaypointDetailsBottomSheetFragment waypointDetailsBottomSheetFragment, SavedTabHelper savedTabHelper) {
        waypointDetailsBottomSheetFragment.savedTabHelper = savedTabHelper;
    }

    /**
     * Binds the WaypointDetailsViewModelFactory as viewModelFactory; the WaypointDetailsFragment
     * injector stores the same type as resourceProvider.
     */
    public static void injectResourceProvider(WaypointDetailsBottomSheetFragment waypointDetailsBottomSheetFragment, WaypointDetailsViewModelFactory waypointDetailsViewModelFactory) {
        waypointDetailsBottomSheetFragment.viewModelFactory = waypointDetailsViewModelFactory;
    }
}
