/*
 * Binds the start-up screens to injector lambdas: the splash screen, the account validator and
 * account creation activities, and the fragments for the validator's residence, verification,
 * region, privacy policy and error steps. Each lambda pulls its values from the providers handed
 * to register at the moment a screen is injected, so several screens share whatever those
 * providers return, such as the access token retriever and the devices requester. Work schedulers
 * and GcmAppRemote are instead built new on each injection, around the same WorkManager provider
 * or the activity's application context.
 */
package app.injection.root;

import analytics4.EventTracker;
import androidx.work.WorkManager;
import app.country.CountryAdapter;
import app.country.CountrySettingFragment;
import app.geolocation2.CountrySourceFactory;
import app.geolocation2.ServiceUrlResolver;
import app.injection.AccountValidatorActivityInjector;
import app.injection.CountrySettingFragmentSubcomponent;
import app.injection.ErrorFragmentSubcomponent;
import app.injection.PreferencesBackedStoreFactory;
import app.injection.PrivacyPolicyFragmentSubcomponent;
import app.injection.RegionFragmentSubcomponent;
import app.injection.ServiceFactory;
import app.injection.SplashScreenSubcomponent;
import app.injection.VerificationFragmentSubcomponent;
import app.talberen.CountryCodesDao;
import auth.AuthSessionManager;
import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote;
import dagger.android.AndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import geolocation.GarminCountryCodesWorker;
import geolocation.GeolocationManager;
import map.lordevia.LordeViaWorker;
import ui.SplashScreenActivity;
import ui.account.PrivacyPolicyFragment;
import ui.account.creation.AccountCreationActivity;
import ui.account.creation.AccountValidatorActivity;
import ui.account.creation.VerificationFragment;
import ui.account.creation.error.ErrorFragment;
import ui.account.creation.region.RegionFragment;
import ui.devices.SocialProfileCheckWorker;
import ui.legal.ExploreLegalProvider;

/**
 * Registers the injectors of the start: the splash screen (the launcher) and the account validator get their @Inject
 * fields from the app's bindings before their super.onCreate returns.
 */
final class StartInjectors {
  private StartInjectors() {
  }

  /**
   * Takes the binding groups plus the single providers that these screens read directly; nothing
   * is resolved here, since each provider is only captured by a lambda.
   */
  static void register(
      ExploreAppComponent component,
      StartBindings start,
      AccountBindings account,
      PreferencesBindings preferences,
      WorkSchedulerBindings schedulers,
      javax.inject.Provider<ui.devices.ExploreAccountService> exploreAccountService,
      javax.inject.Provider<GeolocationManager> geolocationManager,
      javax.inject.Provider<CountryCodesDao> countryCodesDao,
      javax.inject.Provider<AuthSessionManager> authSessionManager,
      javax.inject.Provider<EventTracker> eventTracker,
      javax.inject.Provider<WorkManager> workManager,
      javax.inject.Provider<CountrySourceFactory> countrySourceFactory) {
    SplashScreenSubcomponent.Builder splashScreen = instance -> (SplashScreenSubcomponent) activity -> {
      // The navigator field gets a new SplashScreenViewModelFactory on each injection, because
      // that provider is unscoped.
      activity.navigator = start.splashScreenViewModelFactory.get();
      activity.exploreDevicesRequester = schedulers.exploreDevicesRequester.get();
      activity.registeredDevicesRequester = schedulers.registeredDevicesScheduler.get();
      // accountManager and exploreAccessTokenRetriever come from the same AccountBindings
      // providers that the validator and account creation injectors read.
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

    // The account validator, which the splash screen opens after the sign-in.
    AccountValidatorActivityInjector.Builder accountValidator =
        instance -> (AccountValidatorActivityInjector) activity -> {
          activity.loginFlowController = account.loginFlowController.get();
          activity.accountManager = account.accountManager.get();
          activity.exploreAccountService = exploreAccountService.get();
          activity.exploreAccessTokenRetriever = account.exploreAccessTokenRetriever.get();
          activity.exploreDevicesRequester = schedulers.exploreDevicesRequester.get();
          activity.geolocationWorker = geolocationManager.get();
          activity.helper = countryCodesDao.get();
          // Both worker schedulers are constructed here around workManager's value, so each
          // injection gets its own scheduler objects.
          activity.countryCodesWorker = new GarminCountryCodesWorker.UniqueWorkScheduler(workManager.get());
          activity.lordeViaWorker = new LordeViaWorker.LordeViaScheduler(workManager.get());
          activity.whereAmIUpdateWorker = schedulers.whereAmIUpdateScheduler.get();
          activity.analyticsLogger = authSessionManager.get();
          // Reads the activity's application context, so this relies on the activity already being
          // attached to its context when the injector runs.
          activity.gcmAppRemote = new GcmAppRemote(activity.getApplicationContext());
          activity.settingsStore = eventTracker.get();
          activity.gpxFeature = start.gpxFeature.get();
          activity.appLaunchHelper = start.appLaunchHelper.get();
        };
    component.bindInjector(AccountValidatorActivity.class, accountValidator);

    // The account creation screen, which the legal landing opens with a service ticket; its step screens are the
    // validator's (below), injected through the app's injector that it hands on.
    AndroidInjector.Factory<AccountCreationActivity> accountCreation = instance -> activity -> {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, component.androidInjector());
      activity.loginFlowController = account.loginFlowController.get();
      activity.accountManager = account.accountManager.get();
      activity.exploreAccountService = exploreAccountService.get();
      // loggedInStatusObservables is served by the same access token retriever that the splash
      // screen and validator receive under another field name.
      activity.loggedInStatusObservables = account.exploreAccessTokenRetriever.get();
      // A new social profile check scheduler wraps the work manager on each injection, like the
      // country codes scheduler below.
      activity.socialProfileChecker = new SocialProfileCheckWorker.WorkScheduler(workManager.get());
      activity.exploreDevicesFetcher = schedulers.exploreDevicesRequester.get();
      activity.residenceCountriesSource = countryCodesDao.get();
      activity.countryCodesFetcher = new GarminCountryCodesWorker.UniqueWorkScheduler(workManager.get());
      activity.registrationIdProvider = authSessionManager.get();
      activity.noDevicesLauncher = new GcmAppRemote(activity.getApplicationContext());
      activity.registeredDevicesFetcher = schedulers.registeredDevicesScheduler.get();
    };
    component.bindInjector(AccountCreationActivity.class, accountCreation);

    // The validator's residence choice: the country list, the country sources and the legal documents' locales.
    CountrySettingFragmentSubcomponent.Builder residence = instance -> (CountrySettingFragmentSubcomponent) fragment -> {
      fragment.geolocationClient = geolocationManager.get();
      fragment.countryCodesDao = countryCodesDao.get();
      fragment.countryProviders = countrySourceFactory.get();
      // The cast is checked when the fragment is injected: if ServiceFactory.provideService
      // returns something other than an ExploreLegalProvider, a ClassCastException is thrown
      // there.
      fragment.legalProvider = (ExploreLegalProvider) ServiceFactory.provideService();
      // The legal locale store is built new from the default preferences on each injection.
      fragment.legalLocaleStore = PreferencesBackedStoreFactory.provideStore(preferences.defaultPreferences.get());
      fragment.adapter = new CountryAdapter();
    };
    component.bindInjector(CountrySettingFragment.class, residence);

    // The validator's other steps: the verification wait, the region choice, the Chinese privacy policy (these inject
    // nothing) and the error page with its help link.
    VerificationFragmentSubcomponent.VerificationFragmentSubcomponentBuilder verification =
        instance -> (VerificationFragmentSubcomponent) fragment -> { };
    component.bindInjector(VerificationFragment.class, verification);
    RegionFragmentSubcomponent.Builder region = instance -> (RegionFragmentSubcomponent) fragment -> { };
    component.bindInjector(RegionFragment.class, region);
    PrivacyPolicyFragmentSubcomponent.Builder privacyPolicy = instance -> (PrivacyPolicyFragmentSubcomponent) fragment -> { };
    component.bindInjector(PrivacyPolicyFragment.class, privacyPolicy);
    // A new ServiceUrlResolver is built per injection from the geo location names and the country
    // source factory.
    ErrorFragmentSubcomponent.Builder error = instance -> (ErrorFragmentSubcomponent) fragment ->
        fragment.helpLink = new ServiceUrlResolver(account.geoLocationNames.get(), countrySourceFactory.get());
    component.bindInjector(ErrorFragment.class, error);
  }
}
