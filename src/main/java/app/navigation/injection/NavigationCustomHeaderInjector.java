/*
 * Sets the map settings repository and the navigation master view model factory on a
 * NavigationCustomHeaderFragment, by plain assignments in any order.
 */
package app.navigation.injection;

import app.navigation.NavigationMasterViewModelFactory;

import ui.map.MapSettingsRepository;
import ui.navigationv2.NavigationCustomHeaderFragment;

public final class NavigationCustomHeaderInjector {
  public static void injectMapSettings(
      NavigationCustomHeaderFragment instance, MapSettingsRepository mapSettings) {
    // The field name differs from the parameter name.
    instance.mapSettingsRepository = mapSettings;
  }

  public static void injectSettingsRepository(
      NavigationCustomHeaderFragment instance,
      NavigationMasterViewModelFactory settingsRepository) {
    instance.viewModelFactory = settingsRepository;
  }
}
