package app.injection.root;

import app.injection.ActivityHooks;
import app.injection.AppSettingsFragmentSubcomponent;
import app.injection.MapShareFragmentSubcomponent;
import app.settings.AppSettingsAdapter;
import ui.accountdetails.AppSettingsFragment;
import ui.accountdetails.MapShareFragment;
import ui.accountdetails.WebMapShareWorker;
import ui.accountdetails.WebMapShareWorkerFactoryFactory;

/**
 * Registers the injectors of the account tab's screens past its first one (the app settings and the map share
 * settings) and the creator of the map share worker that the account screens enqueue. The stores and services are
 * the app's; the check for app updates is the plain stand-in that ActivityHooks makes.
 */
final class AccountInjectors {
  private AccountInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    AppSettingsFragmentSubcomponent.Builder appSettings = instance -> (AppSettingsFragmentSubcomponent) fragment -> {
      fragment.adapter = new AppSettingsAdapter();
      fragment.navigator = ActivityHooks.createActivityCallbacks(app.context.get());
      fragment.devicePairingState = app.devices.remoteDeviceManager.get();
      fragment.appSettings = app.services.appPreferences.get();
      fragment.featureFlags = app.analytics.eventTracker.get();
      fragment.deviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
      fragment.developerSettings = app.preferences.syncPreferences.get();
      fragment.mapUriHandler = app.preferences.mapDirectoryPreferences.get();
      fragment.mapImporter = app.schedulers.importMapsScheduler.get();
    };
    component.bindInjector(AppSettingsFragment.class, appSettings);

    MapShareFragmentSubcomponent.Builder mapShare = instance -> (MapShareFragmentSubcomponent) fragment -> {
      fragment.viewModel = app.services.developerSettingsStore.get();
      fragment.worker = new WebMapShareWorker.WebMapShareWorkerScheduler(component.work.workManager.get());
      fragment.analytics = app.analytics.eventTracker.get();
    };
    component.bindInjector(MapShareFragment.class, mapShare);

    // The map share worker that both account screens enqueue.
    component.work.bindWorker(WebMapShareWorker.class, WebMapShareWorkerFactoryFactory.create(
        app.accountService.exploreAccountService, app.services.developerSettingsStore));
  }
}
