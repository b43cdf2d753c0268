/*
 * Declares the dagger-android injector for SelectWaypointFragment; the nested Builder creates it
 * from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.collection.collectionitems.SelectWaypointFragment;

public interface SelectWaypointFragmentSubcomponent extends AndroidInjector<SelectWaypointFragment> {

    public interface Builder extends AndroidInjector.Factory<SelectWaypointFragment> {
    }
}
