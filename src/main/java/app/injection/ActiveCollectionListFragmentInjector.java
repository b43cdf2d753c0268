/*
 * Declares the Dagger-Android injector for ActiveCollectionListFragment, together with a nested
 * Builder that acts as its AndroidInjector.Factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.activecollection.ActiveCollectionListFragment;

public interface ActiveCollectionListFragmentInjector extends AndroidInjector<ActiveCollectionListFragment> {
    interface Builder extends AndroidInjector.Factory<ActiveCollectionListFragment> {
    }

}
