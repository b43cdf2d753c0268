/*
 * Dagger-android injector for NavigationMasterFragment; the nested Builder creates the injector
 * from the fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.navigationv2.NavigationMasterFragment;

public interface NavigationMasterFragmentSubcomponent extends AndroidInjector<NavigationMasterFragment> {

    public interface Builder extends AndroidInjector.Factory<NavigationMasterFragment> {
    }
}
