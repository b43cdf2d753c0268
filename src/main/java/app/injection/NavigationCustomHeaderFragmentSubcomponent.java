/*
 * Declares the dagger-android injector for NavigationCustomHeaderFragment; the nested Builder
 * creates it from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.navigationv2.NavigationCustomHeaderFragment;

public interface NavigationCustomHeaderFragmentSubcomponent extends AndroidInjector<NavigationCustomHeaderFragment> {

    public interface Builder extends AndroidInjector.Factory<NavigationCustomHeaderFragment> {
    }
}
