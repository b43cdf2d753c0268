/*
 * Holds three providers wired in order: a capable-devices helper built from fifteen app providers,
 * a state holder with no arguments, and the view model factory that reads both of them along with
 * further app providers.
 */
package app.injection.root;

import app.bearing.format.DurationFormatter2;
import app.navigation.NavigationMasterViewModelFactory;
import app.navigation.NavigationStateHolder;
import app.notification.NavigationNotifier;
import ui.navigationv2.util.NavigationCapableDevicesHelper;

/**
 * The providers of the navigation: the devices that can navigate, the navigation's state and the factory of the
 * navigation view model that the saved tab and the navigation screens share (they read the same view model from the
 * activity).
 */
final class NavigationBindings {
  final javax.inject.Provider<NavigationCapableDevicesHelper> navigationCapableDevices;
  final javax.inject.Provider<NavigationStateHolder> navigationState;
  final javax.inject.Provider<NavigationMasterViewModelFactory> navigationMasterViewModelFactory;

  /**
   * The lambdas read app's fields only when they run, so the constructor calls no get() and builds
   * nothing.
   */
  NavigationBindings(AppBindings app) {
    navigationCapableDevices = Providers.singleton(() -> new NavigationCapableDevicesHelper(
        app.devices.remoteDeviceManager.get(),
        app.deviceSync.capabilityManager.get(),
        app.databases.gcmCacheDevicesDao.get(),
        app.databases.registeredDeviceDao.get(),
        app.databases.accessTokenDao.get(),
        app.schedulers.syncStatusHolder.get(),
        app.devices.navigationManager.get(),
        app.accountService.exploreAccountService.get(),
        app.deviceSync.deviceSyncService.get(),
        app.devices.inReachTrackingManager.get(),
        app.devices.messagingManager.get(),
        app.deviceSync.capabilityManager.get(),
        app.schedulers.syncStatusHolder.get(),
        app.services.syncLockService.get(),
        app.databases.libraryDao.get()));
    // The state holder is made through its no-argument constructor reference.
    navigationState = Providers.singleton(NavigationStateHolder::new);
    // This assignment must follow the other two. The lambda reads navigationCapableDevices and
    // navigationState by simple name, and Java rejects any read of a blank final field before it
    // is definitely assigned.
    navigationMasterViewModelFactory = Providers.unscoped(() -> new NavigationMasterViewModelFactory(
        navigationCapableDevices.get(),
        app.start.coroutineDispatcherProvider.get(),
        new NavigationNotifier(app.context.get()),
        app.devices.navigationManager.get(),
        app.preferences.mapSettingsRepository.get(),
        app.deviceSync.deviceSyncService.get(),
        new DurationFormatter2(app.resources.get()),
        navigationState.get(),
        app.context.get()));
  }
}
