/*
 * Dagger-android injector for NavigationStatusFragment; the nested Builder creates the injector
 * from the fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.navigationv2.NavigationStatusFragment;

public interface NavigationStatusFragmentSubcomponent extends AndroidInjector<NavigationStatusFragment> {

    public interface Builder extends AndroidInjector.Factory<NavigationStatusFragment> {
    }
}
