/*
 * Declares the Dagger-Android injector for DevicesFragment, with a nested Builder as its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.DevicesFragment;

public interface DevicesFragmentInjector extends AndroidInjector<DevicesFragment> {
    interface Builder extends AndroidInjector.Factory<DevicesFragment> {
    }
}
