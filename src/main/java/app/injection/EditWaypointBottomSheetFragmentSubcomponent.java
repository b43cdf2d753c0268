/*
 * Member injector for EditWaypointBottomSheetFragment; its Builder makes an injector bound to a
 * given fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.waypoint.EditWaypointBottomSheetFragment;

public interface EditWaypointBottomSheetFragmentSubcomponent extends AndroidInjector<EditWaypointBottomSheetFragment> {

    interface Builder extends AndroidInjector.Factory<EditWaypointBottomSheetFragment> {}
}
