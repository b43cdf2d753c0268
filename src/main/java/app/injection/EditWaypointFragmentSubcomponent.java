/*
 * Member injector for EditWaypointFragment; its Builder makes an injector bound to a given
 * fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.waypoint.EditWaypointFragment;

public interface EditWaypointFragmentSubcomponent extends AndroidInjector<EditWaypointFragment> {

    interface Builder extends AndroidInjector.Factory<EditWaypointFragment> {}
}
