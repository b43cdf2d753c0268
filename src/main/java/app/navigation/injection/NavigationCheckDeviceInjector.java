/*
 * Sets three dependency fields of a NavigationCheckDeviceFragment, each by one static assignment
 * with no checks and no order needed.
 */
package app.navigation.injection;

import com.garmin.account.database.RegisteredDeviceDao;
import com.squareup.picasso.Picasso;

import app.navigation.NavigationMasterViewModelFactory;

import ui.navigationv2.NavigationCheckDeviceFragment;

public final class NavigationCheckDeviceInjector {
  public static void injectPicasso(
      NavigationCheckDeviceFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectDeviceDao(
      NavigationCheckDeviceFragment instance, RegisteredDeviceDao deviceDao) {
    instance.registeredDeviceDao = deviceDao;
  }

  public static void injectSettingsRepository(
      NavigationCheckDeviceFragment instance,
      NavigationMasterViewModelFactory settingsRepository) {
    // The navigation master view model factory goes into viewModelFactory. The other navigation
    // injectors fill the field of that name with the same type.
    instance.viewModelFactory = settingsRepository;
  }
}
