/*
 * Binds six injector lambdas, one per navigation screen. Each lambda runs when its screen is
 * injected and passes values to static inject methods of a per-screen Injector class instead of
 * assigning fields. All six call injectSettingsRepository with app.navigation's
 * navigationMasterViewModelFactory, which is the same provider the message details screen reads.
 * Formatters, adapters and the status view model factory are built anew on each injection; stores,
 * managers and Picasso come from app's providers.
 */
package app.injection.root;

import app.bearing.format.BearingFormatter;
import app.bearing.format.DistanceFormatter;
import app.bearing.format.DurationFormatter;
import app.bearing.format.ElevationFormatter;
import app.devices.DeviceListAdapter;
import app.devices.NavigationCardAdapter;
import app.infofield.FieldValueFormatter;
import app.injection.NavigationCheckDeviceFragmentSubcomponent;
import app.injection.NavigationCustomHeaderFragmentSubcomponent;
import app.injection.NavigationInReachTrackingFragmentSubcomponent;
import app.injection.NavigationMasterFragmentSubcomponent;
import app.injection.NavigationSelectDevicesFragmentSubcomponent;
import app.injection.NavigationStatusFragmentSubcomponent;
import app.navigation.NavigationStatusViewModelFactory;
import app.navigation.injection.NavigationCheckDeviceInjector;
import app.navigation.injection.NavigationCustomHeaderInjector;
import app.navigation.injection.NavigationInReachTrackingInjector;
import app.navigation.injection.NavigationMasterInjector;
import app.navigation.injection.NavigationSelectDevicesInjector;
import app.navigation.injection.NavigationStatusInjector;
import app.settings3.SystemClock2;
import ui.navigationv2.NavigationCheckDeviceFragment;
import ui.navigationv2.NavigationCustomHeaderFragment;
import ui.navigationv2.NavigationInReachTrackingFragment;
import ui.navigationv2.NavigationMasterFragment;
import ui.navigationv2.NavigationSelectDevicesFragment;
import ui.navigationv2.NavigationStatusFragment;
import ui.navigationv2.adapter.NavigationCardHeaderAdapter;
import ui.stringformat.DateFormatter;
import ui.stringformat.SpeedFormatter;

/**
 * Registers the injectors of the navigation screens that the saved tab's and the map's navigation open: the device
 * check, the inReach tracking, the custom header, the navigation status card, the device selection and the
 * navigation's host sheet that the map opens. Each reads
 * the navigation view model through the navigation's factory.
 */
final class NavigationInjectors {
  /**
   * Not meant to be instantiated: register is static and the class keeps no state.
   */
  private NavigationInjectors() {
  }

  /**
   * The statements here call no get(); providers are read only inside the lambdas, when a screen
   * is injected.
   */
  static void register(ExploreAppComponent component, AppBindings app) {
    NavigationCheckDeviceFragmentSubcomponent.Builder checkDevice =
        instance -> (NavigationCheckDeviceFragmentSubcomponent) fragment -> {
          // injectSettingsRepository receives the navigation view model factory, here and in each
          // screen below.
          NavigationCheckDeviceInjector.injectSettingsRepository(
              fragment, app.navigation.navigationMasterViewModelFactory.get());
          NavigationCheckDeviceInjector.injectDeviceDao(fragment, app.databases.registeredDeviceDao.get());
          // Picasso comes from app's shared provider.
          NavigationCheckDeviceInjector.injectPicasso(fragment, app.picasso.get());
        };
    component.bindInjector(NavigationCheckDeviceFragment.class, checkDevice);

    NavigationInReachTrackingFragmentSubcomponent.Builder inReachTracking =
        instance -> (NavigationInReachTrackingFragmentSubcomponent) fragment -> {
          NavigationInReachTrackingInjector.injectSettingsRepository(
              fragment, app.navigation.navigationMasterViewModelFactory.get());
          // The inReach tracking screen also gets the inReach tracking manager.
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

    NavigationStatusFragmentSubcomponent.Builder status =
        instance -> (NavigationStatusFragmentSubcomponent) fragment -> {
          // One DateFormatter per injection feeds both the field value formatter and the status
          // view model factory.
          DateFormatter dateFormatter = new DateFormatter(app.context.get());
          // A single FieldValueFormatter, built from resources and six unit formatters, is passed
          // to both the card header adapter and the card adapter, so the two adapters hold the
          // same instance.
          FieldValueFormatter navigationCardInfoFormatter = new FieldValueFormatter(
              app.resources.get(),
              new DistanceFormatter(app.resources.get()),
              new DurationFormatter(app.resources.get()),
              new SpeedFormatter(app.resources.get()),
              new BearingFormatter(app.resources.get()),
              dateFormatter,
              new ElevationFormatter(app.resources.get()));
          NavigationStatusInjector.injectCardHeaderAdapter(
              fragment, new NavigationCardHeaderAdapter(app.context.get(), navigationCardInfoFormatter));
          NavigationStatusInjector.injectDeviceFilter(fragment, new NavigationCardAdapter(navigationCardInfoFormatter));
          NavigationStatusInjector.injectMapSettings(fragment, app.preferences.mapSettingsRepository.get());
          // The status view model factory is built per injection with a new SystemClock2 and the
          // coroutine dispatcher provider from app.start.
          NavigationStatusInjector.injectSettingsStore(fragment, new NavigationStatusViewModelFactory(
              app.devices.navigationManager.get(),
              app.deviceSync.unitPreferences.get(),
              app.devices.remoteDeviceManager.get(),
              app.databases.libraryDao.get(),
              dateFormatter,
              app.accountService.geolocationManager.get(),
              app.start.coroutineDispatcherProvider.get(),
              new SystemClock2()));
          NavigationStatusInjector.injectSettingsRepository(
              fragment, app.navigation.navigationMasterViewModelFactory.get());
        };
    component.bindInjector(NavigationStatusFragment.class, status);

    NavigationSelectDevicesFragmentSubcomponent.Builder selectDevices =
        instance -> (NavigationSelectDevicesFragmentSubcomponent) fragment -> {
          NavigationSelectDevicesInjector.injectSettingsRepository(
              fragment, app.navigation.navigationMasterViewModelFactory.get());
          // The device list adapter is new on each injection and uses app's Picasso and context.
          NavigationSelectDevicesInjector.injectDeviceLoader(
              fragment, new DeviceListAdapter(app.picasso.get(), app.context.get()));
          NavigationSelectDevicesInjector.injectDeviceRegistry(fragment, app.devices.remoteDeviceManager.get());
        };
    component.bindInjector(NavigationSelectDevicesFragment.class, selectDevices);

    // The host sheet gets only the navigation view model factory.
    NavigationMasterFragmentSubcomponent.Builder master = instance -> (NavigationMasterFragmentSubcomponent) fragment ->
        NavigationMasterInjector.injectSettingsRepository(fragment, app.navigation.navigationMasterViewModelFactory.get());
    component.bindInjector(NavigationMasterFragment.class, master);
  }
}
