/*
 * Declares the Dagger Android injector for WaypointDetailsFragment and a nested factory type that
 * creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.waypoint.WaypointDetailsFragment;

public interface WaypointDetailsFragmentSubcomponent2 extends AndroidInjector<WaypointDetailsFragment> {

    public interface WaypointDetailsFragmentSubcomponentBuilder extends AndroidInjector.Factory<WaypointDetailsFragment> {
    }
}
