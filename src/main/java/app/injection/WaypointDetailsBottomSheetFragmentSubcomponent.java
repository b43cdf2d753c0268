/*
 * Member injector for WaypointDetailsBottomSheetFragment, with a Builder that creates the injector
 * for one fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.waypoint.WaypointDetailsBottomSheetFragment;

public interface WaypointDetailsBottomSheetFragmentSubcomponent extends AndroidInjector<WaypointDetailsBottomSheetFragment> {
  interface Builder extends AndroidInjector.Factory<WaypointDetailsBottomSheetFragment> {}
}
