package app.injection.root;

import app.injection.WhatWillBeNewFragmentInjector;
import b00.ViewModelFactory;
import ui.account.creation.whatwillbenew.WhatWillBeNewFragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import app.binding.ActivityMainBinding;
import app.injection.MainActivitySubcomponent;
import app.playservices.AppStoreLauncher;
import app.playservices.PlayServicesDialogHelper;
import app.playservices.PlayServicesFactory;
import app.playservices.ThemeManager;
import app.settings3.ActivityHelper;
import app.settings3.ResumeHandlerGate;
import app.sync.model.ActivityDependency;
import app.ui.support.MainActivityViewModelFactory;
import app.ui.support.ResumeHandler;
import app.version.NotifiedVersionStore;
import com.garmin.android.apps.explore.R;
import devices.messages.MessengerIntegrationObserver;
import explore.consent.ConsentRepository;
import presentation.SyncStatusViewTransformer;
import ui.MainActivity;
import ui.SnackbarManager;
import ui.StatusBarOpacityManager;
import ui.bottomnavigation.BottomNavigationViewManager;
import ui.map.CollectionsChangesObserver;
import ui.devices.syncstatus.SyncStatusObserver;
import ui.feedback.FeedbackManager;
import ui.stringformat.CollectionFormatter;
import ui.update.AppUpdater;

/**
 * Registers the main screen's injector: MainActivity reads its @Inject fields right after super.onCreate, so they
 * are set from the app's bindings there (BaseActivity injects every activity). Its view binding is inflated by the
 * activity itself; the objects of the activity's own (the sync status, the snackbars, the status bar, the app update
 * prompt) read the binding and the navigation controller when they first use them.
 */
final class MainInjectors {
  private MainInjectors() {
  }

  /** The main screen's view model factory, which the map screen builds too. */
  static MainActivityViewModelFactory mainViewModelFactory(AppBindings app) {
    return new MainActivityViewModelFactory(
        app.devices.exploreLocationManager.get(),
        app.start.networkConnectionObserver.get(),
        app.preferences.legacyAuthPreference.get(),
        app.account.exploreAccessTokenRetriever.get(),
        app.account.webSyncTerminationReporter.get(),
        app.services.accountDataCloudStorageRepository.get(),
        app.preferences.userPromptPreferences.get());
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    // The first commit shows no resume duty of the main screen: the gate is always open.
    ResumeHandlerGate resumeHandlerGate = () -> false;
    // The first commit shows no resume duty of the main screen: the handler does nothing.
    ResumeHandler resumeHandler = () -> { };
    javax.inject.Provider<ThemeManager> themeManager = Providers.singleton(() -> new ThemeManager(app.services.appPreferences.get()));
    javax.inject.Provider<ConsentRepository> consentRepository = Providers.singleton(() -> new ConsentRepository(
        app.account.exploreAccessTokenRetriever.get(),
        app.network.regionServiceFactory.get(),
        app.network.exploreAccountServiceFactory.get(),
        app.account.clientCredentials.get()));
    javax.inject.Provider<MessengerIntegrationObserver> messengerIntegrationObserver =
        Providers.singleton(() -> new MessengerIntegrationObserver(
            app.accountService.messengerIntegrationService.get(),
            app.devices.messagingManager.get(),
            app.deviceSync.deviceSyncService.get(),
            app.databases.gcmCacheDevicesDao.get()));
    javax.inject.Provider<MainActivityViewModelFactory> viewModelFactory = Providers.unscoped(() -> mainViewModelFactory(app));
    MainActivitySubcomponent.Builder main = instance -> (MainActivitySubcomponent) activity -> {
      // The activity's own objects: the view binding is inflated in onCreate, and the navigation controller is that
      // of the navigation host that the binding's layout inflates, so both are read when first used.
      javax.inject.Provider<ActivityMainBinding> binding = () -> activity.binding;
      javax.inject.Provider<NavController> navController = () -> ((NavHostFragment) activity.getSupportFragmentManager()
          .findFragmentById(R.id.exploreNavContainer)).getNavController();
      activity.bottomNavigationViewManager = new BottomNavigationViewManager(activity);
      activity.syncStatusObserver = new SyncStatusObserver(
          new SyncStatusViewTransformer(activity),
          app.schedulers.syncStatusHolder.get(),
          binding,
          navController,
          app.deviceSync.deviceSyncService.get(),
          app.schedulers.librarySyncScheduler.get());
      activity.snackbarManager = new SnackbarManager(
          binding::get,
          activity,
          app.databases.libraryDao.get(),
          new CollectionFormatter(activity.getResources()),
          activity.getResources());
      activity.servicesAvailabilityChecker =
          new PlayServicesDialogHelper(PlayServicesFactory.getApiAvailability(), activity);
      activity.weeklyMapUpdateScheduler = app.schedulers.weeklyMapUpdateScheduler.get();
      activity.whereAmIUpdateWorkerScheduler = app.schedulers.whereAmIUpdateScheduler.get();
      activity.consentRepository = consentRepository.get();
      activity.statusBarOpacityManager = new StatusBarOpacityManager(activity, activity.getWindow(), navController);
      activity.appUpdater = new AppUpdater(activity, new NotifiedVersionStore(app.preferences.appUpdatesPreferences.get()));
      activity.feedbackManager = new FeedbackManager(
          new AppStoreLauncher(activity, activity.getPackageManager()),
          app.preferences.feedbackTriggersRepository.get(),
          app.devices.deviceFeaturesDataSource.get(),
          app.analytics.eventTracker.get());
      activity.viewModelFactoryProvider = viewModelFactory.get();
      activity.exploreDeviceRetriever = app.devices.sharedDeviceProvider.get();
      activity.messengerIntegrationObserver = messengerIntegrationObserver.get();
      activity.locationManager = app.devices.exploreLocationManager.get();
      activity.connectApiHelper = app.devices.connectApiHelper.get();
      activity.tokenRetriever = app.account.exploreAccessTokenRetriever.get();
      activity.displayRotationTracker = app.services.displayRotationTracker.get();
      activity.activityDependency = new ActivityDependency();
      activity.themeManager = themeManager.get();
      activity.activityHelper = new ActivityHelper();
      activity.deviceInfoLoggingService = app.services.deviceInfoLoggingService.get();
      activity.accountService = app.accountService.exploreAccountService.get();
      activity.gpxFeature = app.start.gpxFeature.get();
      activity.eventTracker = app.analytics.eventTracker.get();
      activity.appUpdateAvailability = app.services.appUpdateAvailability.get();
      activity.resumeHandlerGate = resumeHandlerGate;
      activity.getExploreDevicesRequester = app.schedulers.exploreDevicesRequester.get();
      activity.networkConnectionObserver = app.start.networkConnectionObserver.get();
      activity.gcmCacheDevicesDao = app.databases.gcmCacheDevicesDao.get();
      activity.chinaAppUpdates = app.services.chinaAppUpdates.get();
      activity.messengerIntegrationService = app.accountService.messengerIntegrationService.get();
      activity.geolocationLocationPreferences = app.locationPreferences.get();
      activity.resumeHandler = resumeHandler;
      activity.mapDownloadManager = app.maps.mapDownloadManager.get();
      activity.mapSnapshotGeneratorCollectionsObserver = app.maps.collectionsObserver(app.context, app.databases);
      activity.collectionsChangesObserver = new CollectionsChangesObserver(app.databases.collectionDatabase.get(),
          app.databases.mapSnapshotCollectionDao.get(), app.databases.libraryDao.get());
    };
    component.bindInjector(MainActivity.class, main);

    // The what-will-be-new prompt that the main screen shows in its dialog.
    WhatWillBeNewFragmentInjector.Builder whatWillBeNew = instance -> (WhatWillBeNewFragmentInjector) fragment ->
        fragment.viewModelFactory = new ViewModelFactory(app.preferences.userPromptPreferences.get());
    component.bindInjector(WhatWillBeNewFragment.class, whatWillBeNew);
  }
}
