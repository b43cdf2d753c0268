package app.injection.root;

import app.injection.SplashScreenSubcomponent;
import ui.SplashScreenActivity;

/**
 * Registers the injectors of the start: the splash screen (the launcher) gets its @Inject fields from the app's
 * bindings before its super.onCreate returns.
 */
final class StartInjectors {
  private StartInjectors() {
  }

  static void register(
      ExploreAppComponent component,
      StartBindings start,
      AccountBindings account,
      PreferencesBindings preferences,
      WorkSchedulerBindings schedulers,
      ut.a_2<ui.devices.ExploreAccountService> exploreAccountService) {
    SplashScreenSubcomponent.Builder splashScreen = instance -> (SplashScreenSubcomponent) activity -> {
      activity.navigator = start.splashScreenViewModelFactory.get();
      activity.exploreDevicesRequester = schedulers.exploreDevicesRequester.get();
      activity.registeredDevicesRequester = schedulers.registeredDevicesScheduler.get();
      activity.accountManager = account.accountManager.get();
      activity.mapSettingsRepository = preferences.mapSettingsRepository.get();
      activity.exploreAccountService = exploreAccountService.get();
      activity.exploreAccessTokenRetriever = account.exploreAccessTokenRetriever.get();
      activity.environmentFeatures = preferences.userPromptPreferences.get();
      activity.accountStore = preferences.legacyAuthPreference.get();
      activity.appLaunchHelper = start.appLaunchHelper.get();
      activity.accountSyncer = start.accountSyncer.get();
    };
    component.bindInjector(SplashScreenActivity.class, splashScreen);
  }
}
