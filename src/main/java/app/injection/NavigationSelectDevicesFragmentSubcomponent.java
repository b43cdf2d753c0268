/*
 * Declares the dagger-android injector for NavigationSelectDevicesFragment; its nested Builder is
 * the factory that creates it from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.navigationv2.NavigationSelectDevicesFragment;

public interface NavigationSelectDevicesFragmentSubcomponent extends AndroidInjector<NavigationSelectDevicesFragment> {

    public interface Builder extends AndroidInjector.Factory<NavigationSelectDevicesFragment> {
    }
}
