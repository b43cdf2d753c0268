package app.injection.root;

import app.collections.syncoptions.ActiveCollectionSetupViewModelFactory;
import app.injection.PreferencesBackedStoreFactory;
import app.injection.PreferencesModule;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import androidx.startup.AppInitializer;
import common.landing.LandingAdapter;
import common.landing.LandingDialogs;
import common.landing.LandingJavascriptInterface;
import common.landing.LandingViewModel;
import common.landing.LandingViewStateMapper;
import common.landing.LandingWebViewClient;
import explore.di.ExploreModule;
import geolocation.GarminCountryCodesWorker;
import map.lordevia.LordeViaWorker;
import units.UnitIdSource;
import content.legal.DocumentNavigator;
import content.legal.LegalTextFormatter;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import bluetooth5.ConnectionStateTracker;
import common.profile.social.ProfileIdManager;
import com.garmin.net.omtanalytics.impl.upload.Uploader;
import dagger.android.support.DaggerFragment_MembersInjector;
import shared.core.ui.web.legal.locale.LocaleRepository;
import ui.devices.DeviceFragmentHelper;
import ui.devices.SocialProfileCheckWorker;
import ui.devices.syncoptions.ActiveCollectionSetupFragment;
import ui.devices.syncoptions.ChooseActiveCollectionFragment;
import ui.legal.ExperimentalEulaActivity;
import ui.legal.ExploreLegalProvider;
import ui.legal.LandingActivity;
import ui.legal.LegalDocumentActivity;

/**
 * Registers the injectors of the screens that nothing in the program opens yet (the active collection setup and its
 * page that chooses the collection, a legal document, the EULA) and the creator of the social profile check worker. Each screen gets
 * its own helpers; the stores and services are the app's. The landing screen (EULA, sync opt-in, web sign-in) too.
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

    // A legal document in the locale that the user chose (else the phone's); its screen tracking records nothing.
    component.bindInjector(LegalDocumentActivity.class, instance -> activity -> {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, component.androidInjector());
      activity.navigationController = new DocumentNavigator();
      activity.legalProvider = (ExploreLegalProvider) PreferencesModule.createPreferenceProvider();
      activity.localeRepository = new LocaleRepository(
          PreferencesBackedStoreFactory.provideStore(app.preferences.defaultPreferences.get()));
      activity.tracker = () -> { };
    });

    // The EULA in the locale that the user chose (else the phone's).
    component.bindInjector(ExperimentalEulaActivity.class, instance -> activity -> {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, component.androidInjector());
      ExploreLegalProvider legalProvider = (ExploreLegalProvider) PreferencesModule.createPreferenceProvider();
      activity.legalProvider = legalProvider;
      activity.localeRepository = new LocaleRepository(
          PreferencesBackedStoreFactory.provideStore(app.preferences.defaultPreferences.get()));
      activity.legalTextFormatter = new LegalTextFormatter(app.context.get(), legalProvider);
    });

    // The landing screen: one view model for the screen, its web view's client and its page script's bridge.
    component.bindInjector(LandingActivity.class, instance -> activity -> {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, component.androidInjector());
      LandingViewModel viewModel = new LandingViewModel();
      activity.viewModel = viewModel;
      activity.adapter = new LandingAdapter();
      activity.imageServiceFactory =
          ExploreModule.provideMapDownloadFactory(app.network.httpMoshiConfig.get(), app.network.httpClient::get);
      activity.picasso = app.picasso.get();
      activity.countryCodesWorker = new GarminCountryCodesWorker.UniqueWorkScheduler(component.work.workManager.get());
      activity.whereAmIWorker = app.schedulers.whereAmIUpdateScheduler.get();
      activity.viewStateMapper = new LandingViewStateMapper(app.resources.get());
      activity.startupInitializer = AppInitializer.getInstance(app.context.get());
      activity.webViewClient = new LandingWebViewClient(viewModel);
      activity.javascriptBridge = new LandingJavascriptInterface(viewModel);
      activity.connectionMonitor = app.start.networkConnectionObserver.get();
      activity.countrySelectionSource = app.countrySourceFactory.get().createCountrySource();
      activity.settingsStore = app.analytics.eventTracker.get();
      activity.preferenceWriter = app.services.accountDataCloudStorageRepository.get();
      activity.imageLoaderFactory = new UnitIdSource();
      activity.lordeViaWorker = new LordeViaWorker.LordeViaScheduler(component.work.workManager.get());
      activity.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      activity.dialogHandler = new LandingDialogs();
      activity.analytics = app.analytics.eventTracker.get();
      activity.gpxFeature = app.start.gpxFeature.get();
    });

    // The social profile check, which reads the signed-in account's profile id.
    javax.inject.Provider<ProfileIdManager> profileIdManager = Providers.singleton(ProfileIdManager::new);
    component.work.bindWorker(SocialProfileCheckWorker.class, Providers.singleton(() ->
        new SocialProfileCheckWorker.ProfileIdWorkerFactory(profileIdManager::get)));

    // The OMT analytics upload, which sends the events of the local event cache.
    component.work.bindWorker(Uploader.class, Providers.singleton(() -> Uploader::new));
  }
}
