/*
 * Dagger-android injector for DeviceSetupActivity; the nested Builder creates the injector from
 * the activity instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.pairing.DeviceSetupActivity;

public interface DeviceSetupActivitySubcomponent extends AndroidInjector<DeviceSetupActivity> {

    public interface Builder extends AndroidInjector.Factory<DeviceSetupActivity> {

    }
}
