/*
 * Single member-injection helper that writes an EditWaypointViewModelFactory into the
 * viewModelFactory field of an EditWaypointBottomSheetFragment, replacing any earlier value.
 */
package app.fragments;

import ui.compose.saved.waypoint.EditWaypointBottomSheetFragment;

public final class EditWaypointBottomSheetFragmentInjector {
    public static void injectSheetCallback(EditWaypointBottomSheetFragment editWaypointBottomSheetFragment, EditWaypointViewModelFactory editWaypointViewModelFactory) {
        editWaypointBottomSheetFragment.viewModelFactory = editWaypointViewModelFactory;
    }
}
