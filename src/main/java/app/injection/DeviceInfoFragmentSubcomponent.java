/*
 * Dagger-android injector for DeviceInfoFragment; its nested Builder creates the injector from an
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.DeviceInfoFragment;

public interface DeviceInfoFragmentSubcomponent extends AndroidInjector<DeviceInfoFragment> {

    public interface Builder extends AndroidInjector.Factory<DeviceInfoFragment> {
    }
}
