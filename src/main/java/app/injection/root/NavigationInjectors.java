package app.injection.root;

import app.injection.NavigationCheckDeviceFragmentSubcomponent;
import app.injection.NavigationCustomHeaderFragmentSubcomponent;
import app.injection.NavigationInReachTrackingFragmentSubcomponent;
import app.navigation.injection.NavigationCheckDeviceInjector;
import app.navigation.injection.NavigationCustomHeaderInjector;
import app.navigation.injection.NavigationInReachTrackingInjector;
import ui.navigationv2.NavigationCheckDeviceFragment;
import ui.navigationv2.NavigationCustomHeaderFragment;
import ui.navigationv2.NavigationInReachTrackingFragment;

/**
 * Registers the injectors of the navigation screens that the saved tab's navigation opens: the device check, the
 * inReach tracking and the custom header. Each reads the navigation view model through the navigation's factory.
 */
final class NavigationInjectors {
  private NavigationInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    NavigationCheckDeviceFragmentSubcomponent.Builder checkDevice =
        instance -> (NavigationCheckDeviceFragmentSubcomponent) fragment -> {
          NavigationCheckDeviceInjector.injectSettingsRepository(
              fragment, app.navigation.navigationMasterViewModelFactory.get());
          NavigationCheckDeviceInjector.injectDeviceDao(fragment, app.databases.registeredDeviceDao.get());
          NavigationCheckDeviceInjector.injectPicasso(fragment, app.picasso.get());
        };
    component.bindInjector(NavigationCheckDeviceFragment.class, checkDevice);

    NavigationInReachTrackingFragmentSubcomponent.Builder inReachTracking =
        instance -> (NavigationInReachTrackingFragmentSubcomponent) fragment -> {
          NavigationInReachTrackingInjector.injectSettingsRepository(
              fragment, app.navigation.navigationMasterViewModelFactory.get());
          NavigationInReachTrackingInjector.injectDeviceSync(fragment, app.devices.inReachTrackingManager.get());
        };
    component.bindInjector(NavigationInReachTrackingFragment.class, inReachTracking);

    NavigationCustomHeaderFragmentSubcomponent.Builder customHeader =
        instance -> (NavigationCustomHeaderFragmentSubcomponent) fragment -> {
          NavigationCustomHeaderInjector.injectSettingsRepository(
              fragment, app.navigation.navigationMasterViewModelFactory.get());
          NavigationCustomHeaderInjector.injectMapSettings(fragment, app.preferences.mapSettingsRepository.get());
        };
    component.bindInjector(NavigationCustomHeaderFragment.class, customHeader);
  }
}
