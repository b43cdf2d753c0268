/*
 * Member injector for SupportedDevicesFragment; its Builder makes an injector bound to a given
 * fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.pairing.SupportedDevicesFragment;

public interface SupportedDevicesFragmentSubcomponent extends AndroidInjector<SupportedDevicesFragment> {

    interface Builder extends AndroidInjector.Factory<SupportedDevicesFragment> {}
}
