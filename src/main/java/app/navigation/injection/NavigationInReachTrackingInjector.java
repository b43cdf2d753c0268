/*
 * Sets two dependency fields of a NavigationInReachTrackingFragment by plain assignments with no
 * checks.
 */
package app.navigation.injection;

import app.navigation.NavigationMasterViewModelFactory;

import explore.livetrack.di.InReachTrackingDelegate;

import ui.navigationv2.NavigationInReachTrackingFragment;

public final class NavigationInReachTrackingInjector {
  public static void injectDeviceSync(
      NavigationInReachTrackingFragment instance, InReachTrackingDelegate deviceSync) {
    // The InReachTrackingDelegate is stored in the field named analytics.
    instance.analytics = deviceSync;
  }

  public static void injectSettingsRepository(
      NavigationInReachTrackingFragment instance,
      NavigationMasterViewModelFactory settingsRepository) {
    instance.viewModelFactory = settingsRepository;
  }
}
