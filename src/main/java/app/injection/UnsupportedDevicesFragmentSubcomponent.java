/*
 * Member injector for UnsupportedDevicesFragment; its Builder makes an injector bound to a given
 * fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.pairing.UnsupportedDevicesFragment;

public interface UnsupportedDevicesFragmentSubcomponent extends AndroidInjector<UnsupportedDevicesFragment> {

    interface Builder extends AndroidInjector.Factory<UnsupportedDevicesFragment> {}
}
