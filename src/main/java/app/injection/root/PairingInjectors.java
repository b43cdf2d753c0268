/*
 * Creates one provider for the device setup service inside register and captures it in the
 * activity's injector, so every injection of the setup activity asks that same provider. The view
 * model factory wrapped around the service is built anew on each injection, and both lambdas read
 * component.app only when they run.
 */
package app.injection.root;

import analytics.EventTrackingDeviceNameHelper;
import android.content.Context;
import android.location.LocationManager;
import app.injection.DeviceSetupActivitySubcomponent;
import app.injection.ExtraFragmentSubcomponent;
import devices.explore.list.PasskeyDialogFragment;
import app.pairing3.PairingOperationFactory;
import app.settings3.SharedPreferencesStoreFactory;
import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote;
import com.garmin.explore.deviceinteraction.pairing.DeviceSetupService;
import devices.explore.list.DeviceSetupViewModelFactory;
import bluetooth5.ConnectionStateTracker;
import ui.devices.pairing.DeviceSetupActivity;

/**
 * Registers the injectors of the device setup: the activity gets the factory of its view model, which runs
 * the app's one setup service (scanning, pairing and registering a device). The bindings are read when the
 * activity is injected, after the app's bindings exist.
 */
final class PairingInjectors {
  private PairingInjectors() {
  }

  static void register(ExploreAppComponent component) {
    // Takes the component rather than AppBindings, because the lambda reads component.app each
    // time it runs and not when register runs.
    javax.inject.Provider<DeviceSetupService> deviceSetupService = Providers.singleton(() -> {
      AppBindings app = component.app;
      return new DeviceSetupService(
          app.context.get(),
          app.devices.remoteDeviceManager.get(),
          app.devices.remoteGdiHolder.get(),
          new PairingOperationFactory(
              app.context.get(),
              app.devices.pairingConfig.get(),
              app.devices.remoteDeviceManager.get(),
              app.databases.gcmCacheDevicesDao.get(),
              app.devices.remoteGdiHolder.get(),
              app.devices.pairingRetrofitServerDelegate.get(),
              app.databases.gcmCacheDevicesDao.get()),
          app.devices.pairingServerDelegate.get(),
          (LocationManager) app.context.get().getSystemService(Context.LOCATION_SERVICE),
          app.devices.pairingConfig.get(),
          app.devices.deviceConnectionEventStream.get(),
          app.deviceSync.unitRepository.get(),
          app.databases.registeredDeviceDao.get(),
          app.devices.locationPermissions.get());
    });
    DeviceSetupActivitySubcomponent.Builder deviceSetup =
        instance -> (DeviceSetupActivitySubcomponent) activity -> {
          AppBindings app = component.app;
          // A new view model factory is built for each injection of the activity.
          activity.viewModelFactory = new DeviceSetupViewModelFactory(
              deviceSetupService.get(),
              new GcmAppRemote(app.context.get()),
              TabInjectors.deviceFragmentHelper(app, Providers.instance(new ConnectionStateTracker())),
              app.analytics.eventTracker.get(),
              SharedPreferencesStoreFactory.newStore(app.preferences.defaultPreferences.get()),
              app.databases.exploreWebSyncHistoryDao.get(),
              app.account.exploreAccessTokenRetriever.get(),
              new EventTrackingDeviceNameHelper(
                  app.databases.accessTokenDao.get(), app.databases.registeredDeviceDao.get()),
              app.preferences.userPromptPreferences.get());
        };
    component.bindInjector(DeviceSetupActivity.class, deviceSetup);

    // The pairing's passkey dialog injects nothing.
    ExtraFragmentSubcomponent.Builder passkeyDialog = instance -> (ExtraFragmentSubcomponent) fragment -> { };
    // Bound so that the passkey dialog has an injector; its body is empty.
    component.bindInjector(PasskeyDialogFragment.class, passkeyDialog);
  }
}
