package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.wifi.WifiSetupActivity;

/**
 * Member injector for WifiSetupActivity. The Builder creates one injector per instance.
 */
public interface WifiSetupActivitySubcomponent extends AndroidInjector<WifiSetupActivity> {

    interface Builder extends AndroidInjector.Factory<WifiSetupActivity> {}
}
