package app.injection.root;

import app.collections.syncoptions.ActiveCollectionSetupViewModelFactory;
import bluetooth5.ConnectionStateTracker;
import common.profile.social.ProfileIdManager;
import dagger.android.support.DaggerFragment_MembersInjector;
import ui.devices.DeviceFragmentHelper;
import ui.devices.SocialProfileCheckWorker;
import ui.devices.syncoptions.ActiveCollectionSetupFragment;
import ui.devices.syncoptions.ChooseActiveCollectionFragment;

/**
 * Registers the injectors of the setup screens that nothing in the program opens yet (the active collection setup
 * and its page that chooses the collection) and the creator of the social profile check worker. Each screen gets
 * its own helpers; the stores and services are the app's.
 */
final class SetupInjectors {
  private SetupInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    // The active collection setup: its shared view model is made for the device that its arguments name.
    component.bindInjector(ActiveCollectionSetupFragment.class, instance -> fragment -> {
      DaggerFragment_MembersInjector.injectAndroidInjector(fragment, component.androidInjector());
      DeviceFragmentHelper helper =
          TabInjectors.deviceFragmentHelper(app, Providers.instance(new ConnectionStateTracker()));
      fragment.viewModelFactory = new ActiveCollectionSetupViewModelFactory(
          DeviceScreenInjectors.activeCollectionUtils(app, helper), helper);
    });
    component.bindInjector(ChooseActiveCollectionFragment.class, instance -> fragment -> {
      DeviceFragmentHelper helper =
          TabInjectors.deviceFragmentHelper(app, Providers.instance(new ConnectionStateTracker()));
      fragment.collectionUtils = DeviceScreenInjectors.activeCollectionUtils(app, helper);
    });

    // The social profile check, which reads the signed-in account's profile id.
    ut.a_2<ProfileIdManager> profileIdManager = Providers.singleton(ProfileIdManager::new);
    component.work.bindWorker(SocialProfileCheckWorker.class, Providers.singleton(() ->
        new SocialProfileCheckWorker.ProfileIdWorkerFactory(profileIdManager::get)));
  }
}
