/*
 * Stores the navigation master view model factory in a NavigationMasterFragment's viewModelFactory
 * field, unchecked.
 */
package app.navigation.injection;

import app.navigation.NavigationMasterViewModelFactory;

import ui.navigationv2.NavigationMasterFragment;

public final class NavigationMasterInjector {
  public static void injectSettingsRepository(
      NavigationMasterFragment instance, NavigationMasterViewModelFactory settingsRepository) {
    instance.viewModelFactory = settingsRepository;
  }
}
