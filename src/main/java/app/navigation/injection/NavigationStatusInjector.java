/*
 * Sets five dependency fields of a NavigationStatusFragment by plain, unchecked assignments that
 * can run in any order. Two of them are different view model factories, so both methods have to
 * run for the fragment to hold each one.
 */
package app.navigation.injection;

import app.devices.NavigationCardAdapter;
import app.navigation.NavigationMasterViewModelFactory;
import app.navigation.NavigationStatusViewModelFactory;

import ui.map.MapSettingsRepository;
import ui.navigationv2.NavigationStatusFragment;
import ui.navigationv2.adapter.NavigationCardHeaderAdapter;

public final class NavigationStatusInjector {
  public static void injectMapSettings(
      NavigationStatusFragment instance, MapSettingsRepository mapSettings) {
    instance.mapSettingsRepository = mapSettings;
  }

  public static void injectDeviceFilter(
      NavigationStatusFragment instance, NavigationCardAdapter deviceFilter) {
    // The NavigationCardAdapter goes into secondaryAdapter.
    instance.secondaryAdapter = deviceFilter;
  }

  public static void injectCardHeaderAdapter(
      NavigationStatusFragment instance, NavigationCardHeaderAdapter cardHeaderAdapter) {
    instance.cardHeaderAdapter = cardHeaderAdapter;
  }

  public static void injectSettingsStore(
      NavigationStatusFragment instance,
      NavigationStatusViewModelFactory settingsStore) {
    // The status view model factory has its own field, separate from the master factory set below.
    instance.navigationStatusViewModelFactory = settingsStore;
  }

  public static void injectSettingsRepository(
      NavigationStatusFragment instance,
      NavigationMasterViewModelFactory settingsRepository) {
    // This is the same master factory type that the other navigation fragments get.
    instance.viewModelFactory = settingsRepository;
  }
}
