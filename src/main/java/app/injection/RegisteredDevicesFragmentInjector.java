/*
 * Declares the Dagger-Android injector for RegisteredDevicesFragment, with a nested Builder
 * serving as its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.pairing.RegisteredDevicesFragment;

public interface RegisteredDevicesFragmentInjector extends AndroidInjector<RegisteredDevicesFragment> {
    interface Builder extends AndroidInjector.Factory<RegisteredDevicesFragment> {
    }
}
