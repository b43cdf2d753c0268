/*
 * Member injector for WaypointDetailsFragment, with a Builder that creates it for one fragment
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.waypoint.WaypointDetailsFragment;

public interface WaypointDetailsFragmentSubcomponent extends AndroidInjector<WaypointDetailsFragment> {
  interface Builder extends AndroidInjector.Factory<WaypointDetailsFragment> {}
}
