package app.injection.root;

import app.injection.DeviceSetupActivitySubcomponent;
import ui.devices.pairing.DeviceSetupActivity;

/**
 * Registers the injectors of the device setup. Its activity takes no @Inject fields, but BaseActivity asks the
 * application's injector for every activity, so its injector is registered and sets nothing.
 */
final class PairingInjectors {
  private PairingInjectors() {
  }

  static void register(ExploreAppComponent component) {
    DeviceSetupActivitySubcomponent.Builder deviceSetup =
        instance -> (DeviceSetupActivitySubcomponent) activity -> {
        };
    component.bindInjector(DeviceSetupActivity.class, deviceSetup);
  }
}
