/*
 * Declares the dagger-android injector for NavigationCheckDeviceFragment; the nested Builder
 * creates it from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.navigationv2.NavigationCheckDeviceFragment;

public interface NavigationCheckDeviceFragmentSubcomponent extends AndroidInjector<NavigationCheckDeviceFragment> {

    public interface Builder extends AndroidInjector.Factory<NavigationCheckDeviceFragment> {
    }
}
