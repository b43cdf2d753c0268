/*
 * Sets three dependency fields of a NavigationSelectDevicesFragment, each by one unchecked
 * assignment that can run in any order.
 */
package app.navigation.injection;

import app.devices.DeviceListAdapter;
import app.navigation.NavigationMasterViewModelFactory;

import device.model.DeviceManager;

import ui.navigationv2.NavigationSelectDevicesFragment;

public final class NavigationSelectDevicesInjector {
  public static void injectDeviceRegistry(
      NavigationSelectDevicesFragment instance, DeviceManager deviceRegistry) {
    // The DeviceManager goes into deviceScanner.
    instance.deviceScanner = deviceRegistry;
  }

  public static void injectDeviceLoader(
      NavigationSelectDevicesFragment instance, DeviceListAdapter deviceLoader) {
    // The DeviceListAdapter goes into devicesAdapter.
    instance.devicesAdapter = deviceLoader;
  }

  public static void injectSettingsRepository(
      NavigationSelectDevicesFragment instance,
      NavigationMasterViewModelFactory settingsRepository) {
    instance.viewModelFactory = settingsRepository;
  }
}
