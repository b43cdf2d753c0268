/*
 * Fills the account screens' members from the app bindings when each screen is injected. register
 * pairs each screen class with a Builder lambda that ignores its argument and returns a fresh
 * injector lambda, which reads providers with get() only when it runs. Objects made with new in an
 * injector, such as adapters, testers and the debug log manager, are created again on each
 * injection. The map share screen and the final worker binding both go through component.work,
 * which has to be set before register is called.
 */
package app.injection.root;

import app.debuglog.CommonDebugLogger;
import app.debuglog.DebugLogManager;
import app.injection.AccountDataCloudStorageFragmentSubcomponent;
import app.injection.AccountDataConsentFragmentInjector;
import app.injection.AppInfoFragmentSubcomponent;
import app.injection.AppNotificationsFragmentSubcomponent;
import app.injection.AppPermissionsFragmentSubcomponent;
import app.injection.AppSettingsFragmentSubcomponent;
import app.injection.BetaTroubleshootingFragmentSubcomponent;
import app.injection.ContextServiceFactory3;
import app.injection.CountrySettingActivitySubcomponent;
import app.injection.DataLicensesFragmentSubcomponent;
import app.injection.DeveloperSettingsFragmentSubcomponent;
import app.injection.FeedbackDevOptionsFragmentSubcomponent;
import app.injection.FeedbackSuccessFragmentSubcomponent;
import app.injection.GiveFeedbackFragmentSubcomponent;
import app.injection.LicensesFragmentInjector;
import app.injection.LocationPermissionDialogFragmentSubcomponent;
import app.injection.MapShareFragmentSubcomponent;
import app.injection.MapShareLiveTrackFragmentSubcomponent;
import app.injection.PreferencesBackedStoreFactory;
import app.injection.ServiceFactory;
import app.injection.SettingsActivitySubcomponent;
import app.injection.SettingsFragmentSubcomponent;
import app.injection.SoftwareLicensesFragmentSubcomponent;
import app.playservices.AppStoreLauncher;
import app.settings.AppSettingsAdapter;
import app.settings.MapSettingsAdapter2;
import app.settings.LegalViewModelFactoryProvider;
import app.settings4.SettingsFragment;
import app.settings4.UnitsSummaryProvider;
import cloudstorage.StorageController;
import collection.database.CollectionDatabaseAccessors;
import thirdparty.SoftwareLicensesBinder;
import thirdparty.SoftwareLicensesFragment;
import ui.account.creation.data.AccountDataCloudStorageFragment;
import ui.accountdetails.AccountDataConsentFragment;
import ui.accountdetails.AppInfoFragment;
import ui.accountdetails.AppNotificationsFragment;
import ui.accountdetails.AppPermissionsFragment;
import ui.account.CountrySettingActivity;
import ui.accountdetails.AppSettingsFragment;
import ui.accountdetails.DeveloperSettingsFragment;
import ui.accountdetails.LicensesFragment;
import ui.accountdetails.MapShareFragment;
import ui.accountdetails.MapShareLiveTrackFragment;
import ui.accountdetails.WebMapShareWorker;
import ui.accountdetails.WebMapShareWorkerFactoryFactory;
import ui.betatroubleshooting.BetaTroubleshootingFragment;
import ui.compose.util.CollectionRulesHelper;
import ui.devices.DataLicensesFragment;
import ui.feedback.FeedbackDevOptionsFragment;
import ui.feedback.FeedbackSuccessFragment;
import ui.feedback.GiveFeedbackFragment;
import ui.legal.ExploreLegalProvider;
import ui.map.MapSnapshotGeneratorAndroidVitalsTester;
import ui.map.MapSnapshotGeneratorTester;
import ui.settings.SettingsActivity;
import util.LocationPermissionDialogFragment;

/**
 * Registers the injectors of the account tab's screens past its first one (the app settings with its developer
 * settings, notifications, permissions and location permission dialog, the map share and live track settings, the app
 * info with its beta troubleshooting and feedback pages, the licenses with the data and software licenses, the account
 * data consent and the cloud storage choice, the settings page and its activity) and the creator of the map share
 * worker that the account screens enqueue. The stores and services are the app's; the check for app updates is the
 * plain stand-in that ActivityHooks makes. The screens without injected members get injectors that set nothing, as
 * BaseFragment injects every screen.
 */
final class AccountInjectors {
  /**
   * No instances: the class is only a holder for the static register.
   */
  private AccountInjectors() {
  }

  /**
   * The app argument is captured by the injectors below and read again at each injection, so it
   * has to outlive the registered builders; the component receives the builders and, at the end,
   * the worker creator.
   */
  static void register(ExploreAppComponent component, AppBindings app) {
    // The outer lambda is the Builder and discards its instance argument; the cast gives the inner
    // lambda its target type, so it becomes the subcomponent's inject method that sets the
    // fragment's fields.
    AppSettingsFragmentSubcomponent.Builder appSettings = instance -> (AppSettingsFragmentSubcomponent) fragment -> {
      // A new adapter on every injection, so a recreated fragment never reuses an adapter from an
      // earlier one.
      fragment.adapter = new AppSettingsAdapter();
      // The navigator is a context service built from app.context on each injection instead of a
      // stored binding.
      fragment.navigator = ContextServiceFactory3.provideContextService(app.context.get());
      fragment.devicePairingState = app.devices.remoteDeviceManager.get();
      fragment.appSettings = app.services.appPreferences.get();
      fragment.featureFlags = app.analytics.eventTracker.get();
      fragment.deviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
      fragment.developerSettings = app.preferences.syncPreferences.get();
      fragment.mapUriHandler = app.preferences.mapDirectoryPreferences.get();
      // The same import scheduler provider also fills the developer settings' importMapsHandler.
      fragment.mapImporter = app.schedulers.importMapsScheduler.get();
    };
    component.bindInjector(AppSettingsFragment.class, appSettings);

    // The developer settings: its rows' adapter and the stores, schedulers and test tools that its rows change or run.
    DeveloperSettingsFragmentSubcomponent.Builder developerSettings =
        instance -> (DeveloperSettingsFragmentSubcomponent) fragment -> {
          // The same token retriever provider is read again by the map share live track screen.
          fragment.accessTokenRetriever = app.account.exploreAccessTokenRetriever.get();
          fragment.accessTokenDao = app.databases.accessTokenDao.get();
          fragment.trackingStore = app.preferences.trackingStore.get();
          fragment.syncPreferences = app.preferences.syncPreferences.get();
          fragment.whatsNewRepository = app.preferences.userPromptPreferences.get();
          fragment.importMapsConfigurationProvider = app.importMapsStateStore.get();
          // The library and inReach web sync schedulers come from the schedulers bindings, beside
          // the sync lock service.
          fragment.libraryWebSyncBuilder = app.schedulers.librarySyncScheduler.get();
          fragment.inreachWebSyncBuilder = app.schedulers.inreachWebSyncScheduler.get();
          fragment.syncLockService = app.services.syncLockService.get();
          // Like the app settings' adapter, a fresh MapSettingsAdapter2 for each injection.
          fragment.adapter = new MapSettingsAdapter2();
          fragment.featureStore = app.databases.deleteDao.get();
          fragment.libraryDao = app.databases.libraryDao.get();
          fragment.deviceDao = app.databases.deviceDao.get();
          fragment.transactionValueStore = app.databases.transactionValueStore.get();
          // The two snapshot testers are built per injection around the app's snapshot generator
          // and library DAO; only this one also takes the collection item provider.
          fragment.mapSnapshotTester = new MapSnapshotGeneratorTester(
              app.maps.mapSnapshotGenerator.get(), app.databases.libraryDao.get(), app.maps.collectionItemProvider.get(),
              app.context.get());
          fragment.mapSnapshotVitalsTester = new MapSnapshotGeneratorAndroidVitalsTester(
              app.maps.mapSnapshotGenerator.get(), app.databases.libraryDao.get(), app.context.get());
          fragment.mapSnapshotCollectionDao = app.databases.mapSnapshotCollectionDao.get();
          // The helper's device DAO is taken from the collection database through
          // CollectionDatabaseAccessors, a separate lookup from app.databases.deviceDao, which
          // fills deviceDao above.
          fragment.collectionRulesHelper = new CollectionRulesHelper(
              app.databases.libraryDao.get(),
              app.databases.transactionValueStore.get(),
              CollectionDatabaseAccessors.getDeviceDao(app.databases.collectionDatabase.get()),
              app.databases.gcmCacheDevicesDao.get(),
              app.devices.exploreLocationManager.get());
          fragment.userSettings = app.services.appPreferences.get();
          // This developer settings store is also the map share screen's viewModel and one input
          // of the map share worker creator bound at the end.
          fragment.developerOptions = app.services.developerSettingsStore.get();
          fragment.mapSettingsRepository = app.preferences.mapSettingsRepository.get();
          // Map download members: the download manager, the automatic download settings, the
          // import scheduler and the imported maps store.
          fragment.downloadManager = app.maps.mapDownloadManager.get();
          fragment.mapDownloadSettings = app.preferences.autoMapDownloadSettings.get();
          fragment.importMapsHandler = app.schedulers.importMapsScheduler.get();
          fragment.importedMapsStore = app.preferences.mapDirectoryPreferences.get();
          fragment.messagingManager = app.devices.messagingManager.get();
          fragment.messagesDao = app.databases.messagesDao.get();
        };
    component.bindInjector(DeveloperSettingsFragment.class, developerSettings);

    MapShareFragmentSubcomponent.Builder mapShare = instance -> (MapShareFragmentSubcomponent) fragment -> {
      fragment.viewModel = app.services.developerSettingsStore.get();
      // The scheduler wraps the work manager read from component.work at injection time; the
      // worker it enqueues is built by the creator that register binds last.
      fragment.worker = new WebMapShareWorker.WebMapShareWorkerScheduler(component.work.workManager.get());
      fragment.analytics = app.analytics.eventTracker.get();
    };
    component.bindInjector(MapShareFragment.class, mapShare);

    MapShareLiveTrackFragmentSubcomponent.Builder mapShareLiveTrack =
        instance -> (MapShareLiveTrackFragmentSubcomponent) fragment -> {
          fragment.tokenRetriever = app.account.exploreAccessTokenRetriever.get();
          fragment.themeProvider = app.services.appPreferences.get();
        };
    component.bindInjector(MapShareLiveTrackFragment.class, mapShareLiveTrack);

    AppInfoFragmentSubcomponent.Builder appInfo = instance -> (AppInfoFragmentSubcomponent) fragment -> {
      fragment.appStoreHelper = app.services.appPreferences.get();
      // Both the launcher's context and its package manager come from app.context, read twice
      // here.
      fragment.appStoreIntents = new AppStoreLauncher(app.context.get(), app.context.get().getPackageManager());
      // The debug log manager and its CommonDebugLogger are assembled anew per injection from the
      // resources, the crash reporter, the context and the sync preferences.
      fragment.attachments = new DebugLogManager(
          app.resources.get(),
          app.analytics.crashReporter.get(),
          new CommonDebugLogger(app.context.get(), app.resources.get(), app.preferences.syncPreferences.get()));
      // Diagnostic details come from the account bindings' appInfo provider.
      fragment.diagnosticInfo = app.account.appInfo.get();
      fragment.settings = app.preferences.syncPreferences.get();
      fragment.viewModel = new AppSettingsAdapter();
    };
    component.bindInjector(AppInfoFragment.class, appInfo);

    AppPermissionsFragmentSubcomponent.Builder appPermissions =
        instance -> (AppPermissionsFragmentSubcomponent) fragment -> {
          fragment.userAlerts = app.preferences.userPromptPreferences.get();
          // The permission prompt comes from the account service bindings, the other members from
          // preferences and the device manager.
          fragment.permissionPrompt = app.accountService.notificationAccessPrompt.get();
          fragment.sessionTracker = app.preferences.syncPreferences.get();
          // Device connections come from the remote device manager, which also fills the app
          // settings' devicePairingState.
          fragment.deviceConnections = app.devices.remoteDeviceManager.get();
        };
    component.bindInjector(AppPermissionsFragment.class, appPermissions);

    // A single member, so the injector is an expression lambda with no block.
    LicensesFragmentInjector.Builder licenses = instance -> (LicensesFragmentInjector) fragment ->
        fragment.helper = app.preferences.legacyAuthPreference.get();
    component.bindInjector(LicensesFragment.class, licenses);

    // The software licenses' list adapter, which the fragment takes from its injector.
    SoftwareLicensesFragmentSubcomponent.Builder softwareLicenses =
        instance -> (SoftwareLicensesFragmentSubcomponent) fragment -> SoftwareLicensesBinder.bindAdapter(
            fragment,
            new SoftwareLicensesFragment.Adapter(
                app.context.get(), new SoftwareLicensesFragment.LicenseResources(app.resources.get())));
    component.bindInjector(SoftwareLicensesFragment.class, softwareLicenses);

    // The legal documents' locales and the chosen one, which the account data page's view model reads.
    AccountDataConsentFragmentInjector.Builder dataConsent =
        instance -> (AccountDataConsentFragmentInjector) fragment -> {
          fragment.adapter = new AppSettingsAdapter();
          // The provideService result is cast to ExploreLegalProvider, so injection throws
          // ClassCastException if it returns any other type; the store over the default
          // preferences is built the same way for the country setting screen.
          fragment.factoryProvider = new LegalViewModelFactoryProvider(
              (ExploreLegalProvider) ServiceFactory.provideService(),
              PreferencesBackedStoreFactory.provideStore(app.preferences.defaultPreferences.get()),
              app.context.get());
        };
    component.bindInjector(AccountDataConsentFragment.class, dataConsent);

    AccountDataCloudStorageFragmentSubcomponent.Builder cloudStorage =
        instance -> (AccountDataCloudStorageFragmentSubcomponent) fragment ->
            fragment.viewModelFactory = new StorageController(
                app.services.accountDataCloudStorageRepository.get(), app.accountService.exploreAccountService.get());
    component.bindInjector(AccountDataCloudStorageFragment.class, cloudStorage);

    // The two feedback pages take only the event tracker, read at each injection.
    GiveFeedbackFragmentSubcomponent.Builder giveFeedback = instance -> (GiveFeedbackFragmentSubcomponent) fragment ->
        fragment.analytics = app.analytics.eventTracker.get();
    component.bindInjector(GiveFeedbackFragment.class, giveFeedback);

    FeedbackSuccessFragmentSubcomponent.Builder feedbackSuccess =
        instance -> (FeedbackSuccessFragmentSubcomponent) fragment ->
            fragment.analytics = app.analytics.eventTracker.get();
    component.bindInjector(FeedbackSuccessFragment.class, feedbackSuccess);

    // The developer feedback page gets the feedback triggers repository from the preferences
    // bindings.
    FeedbackDevOptionsFragmentSubcomponent.Builder feedbackDevOptions =
        instance -> (FeedbackDevOptionsFragmentSubcomponent) fragment ->
            fragment.triggersRepository = app.preferences.feedbackTriggersRepository.get();
    component.bindInjector(FeedbackDevOptionsFragment.class, feedbackDevOptions);

    // This and the next three fragment injectors, plus the settings activity's, have empty bodies;
    // running them changes nothing on the screen.
    AppNotificationsFragmentSubcomponent.Builder appNotifications =
        instance -> (AppNotificationsFragmentSubcomponent) fragment -> { };
    component.bindInjector(AppNotificationsFragment.class, appNotifications);

    LocationPermissionDialogFragmentSubcomponent.Builder locationPermissionDialog =
        instance -> (LocationPermissionDialogFragmentSubcomponent) fragment -> { };
    component.bindInjector(LocationPermissionDialogFragment.class, locationPermissionDialog);

    BetaTroubleshootingFragmentSubcomponent.Builder betaTroubleshooting =
        instance -> (BetaTroubleshootingFragmentSubcomponent) fragment -> { };
    component.bindInjector(BetaTroubleshootingFragment.class, betaTroubleshooting);

    DataLicensesFragmentSubcomponent.Builder dataLicenses =
        instance -> (DataLicensesFragmentSubcomponent) fragment -> { };
    component.bindInjector(DataLicensesFragment.class, dataLicenses);

    // The settings page (units, weather units) and the activity that hosts it; its preferences are the default ones.
    SettingsActivitySubcomponent.Builder settingsActivity =
        instance -> (SettingsActivitySubcomponent) activity -> { };
    component.bindInjector(SettingsActivity.class, settingsActivity);

    SettingsFragmentSubcomponent.Builder settings = instance -> (SettingsFragmentSubcomponent) fragment -> {
      // Unit preferences are read twice: once as the repository member and once inside the
      // UnitsSummaryProvider built with the resources.
      fragment.unitsSettingsRepository = app.deviceSync.unitPreferences.get();
      fragment.settingsProvider = app.services.appPreferences.get();
      // The location repository is the geolocation manager from the account service bindings.
      fragment.locationRepository = app.accountService.geolocationManager.get();
      fragment.devSettings = app.preferences.syncPreferences.get();
      // The country settings store comes from the app's countrySourceFactory provider.
      fragment.countrySettingsStore = app.countrySourceFactory.get();
      fragment.unitsSummaryProvider = new UnitsSummaryProvider(app.resources.get(), app.deviceSync.unitPreferences.get());
      // The Rx wrapper of the default preferences, taken from the preferences bindings.
      fragment.preferenceStore = app.preferences.defaultRxPreferences.get();
    };
    component.bindInjector(SettingsFragment.class, settings);

    // The country choice that the settings page's where-am-I row opens, and the country list in it.
    CountrySettingActivitySubcomponent.Builder countrySetting = instance -> (CountrySettingActivitySubcomponent) activity -> {
      // Region settings come from app.locationPreferences; the locale store is a new
      // preferences-backed store over the default preferences, as on the account data consent
      // page.
      activity.regionSettings = app.locationPreferences.get();
      activity.localeStore = PreferencesBackedStoreFactory.provideStore(app.preferences.defaultPreferences.get());
    };
    component.bindInjector(CountrySettingActivity.class, countrySetting);

    // The map share worker that both account screens enqueue.
    component.work.bindWorker(WebMapShareWorker.class, WebMapShareWorkerFactoryFactory.create(
        app.accountService.exploreAccountService, app.services.developerSettingsStore));
  }
}
