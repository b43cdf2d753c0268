/*
 * Declares the dagger-android injector for NavigationInReachTrackingFragment; its nested Builder
 * is the factory that creates it from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.navigationv2.NavigationInReachTrackingFragment;

public interface NavigationInReachTrackingFragmentSubcomponent extends AndroidInjector<NavigationInReachTrackingFragment> {

    public interface Builder extends AndroidInjector.Factory<NavigationInReachTrackingFragment> {
    }
}
