/*
 * Declares the Dagger-Android injector for WiFiSetupFragment, with a nested Builder as its
 * factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.wifi.WiFiSetupFragment;

public interface WiFiSetupFragmentInjector extends AndroidInjector<WiFiSetupFragment> {
    interface Builder extends AndroidInjector.Factory<WiFiSetupFragment> {
    }

}
