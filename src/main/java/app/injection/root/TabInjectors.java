/*
 * Binds one injector per tab screen class on the component. Each injector, when run on a fragment,
 * fills that fragment's fields. It makes new formatters, adapters, helpers and view model
 * factories for that one injection, and takes stores and services from the providers in
 * AppBindings. The saved screen builds a single SavedTabHelper, date formatter and string
 * resources and passes them to its library, collection and activities factories, so those three
 * work on the same helper. The two device screens share the ConnectionStateTracker provider that
 * register creates. register ends by handing the same component and bindings to SavedInjectors and
 * AccountInjectors.
 */
package app.injection.root;

import activities.ActivityStringResources;
import app.activitysummary.ActivitiesViewModelFactory;
import app.bearing.format.DistanceFormatter;
import app.bearing.format.DurationFormatter;
import app.bearing.format.ElevationFormatter;
import app.collections.nav.CollectionViewModelFactory;
import app.details.MapInsets;
import app.devices2.AccountListAdapter;
import app.devices2.DeviceListAccountInfoProvider;
import app.devices2.DeviceSyncStateProvider;
import app.geolocation2.ServiceUrlResolver;
import app.injection.AccountDetailsFragmentInjector;
import app.injection.MessageThreadsListFragmentInjector;
import app.injection.RegisteredDevicesFragmentInjector;
import app.injection.SavedFragmentInjector;
import app.injection.UnsupportedDevicesFragmentSubcomponent;
import app.library.LibraryViewModelFactory;
import app.messages.AddressChipFormatter;
import bluetooth5.ConnectionStateTracker;
import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote;
import devices.explore.list.PairDeviceAdapter;
import devices.explore.list.UnsupportedDevicesAdapter;
import library.LibraryLineMapper;
import ui.accountdetails.AccountDetailsFragment;
import ui.accountdetails.WebMapShareWorker;
import ui.compose.saved.SavedFragment;
import ui.compose.util.SavedTabHelper;
import ui.devices.DeviceFragmentHelper;
import ui.devices.networkstatus.GetRegisteredDevicesStatusObserver;
import ui.devices.pairing.RegisteredDevicesFragment;
import ui.devices.pairing.UnsupportedDevicesFragment;
import ui.messages.threadslist.MessageThreadsListAdapter;
import ui.messages.threadslist.MessageThreadsListFragment;
import ui.stringformat.DateFormatter;
import ui.stringformat.SpeedFormatter;

/**
 * Registers the injectors of the first screens of the bottom navigation's tabs, which BaseFragment injects in
 * onAttach through AndroidSupportInjection: the saved items, the registered devices, the message threads and the
 * account details. Each screen gets its own adapters, helpers and view model factories; the stores and services are
 * the app's.
 */
final class TabInjectors {
  /**
   * Holds only static members and is never instantiated.
   */
  private TabInjectors() {
  }

  /** The saved tab's helper, which each of its screens gets its own of. */
  /** The activities list's view model factory, which the saved tab and the activities screen both build. */
  static ActivitiesViewModelFactory activitiesViewModelFactory(AppBindings app, DateFormatter dateFormatter,
      ActivityStringResources activityStrings, SavedTabHelper savedTabHelper) {
    // Passes the caller's date formatter, string resources and saved tab helper through instead of
    // making new ones, so in the saved screen the activities factory shares them with the library
    // and collection factories; everything else is read from the app's providers at the moment
    // this runs.
    return new ActivitiesViewModelFactory(
        app.resources.get(),
        app.databases.lineDao.get(),
        app.maps.talbeRenManager.get(),
        dateFormatter,
        app.deviceSync.unitPreferences.get(),
        activityStrings,
        app.services.appPreferences.get(),
        app.devices.exploreLocationManager.get(),
        savedTabHelper);
  }

  /**
   * Each call builds a new helper along with new distance, duration, speed and elevation
   * formatters, map insets and a line mapper, all made from the resources, so no two callers share
   * these; only the date formatter and string resources come from the caller, which lets one
   * screen hand the same ones to its other factories.
   */
  static SavedTabHelper savedTabHelper(AppBindings app, DateFormatter dateFormatter, ActivityStringResources activityStrings) {
    return new SavedTabHelper(
        app.context.get(),
        app.databases.libraryDao.get(),
        app.databases.lineDao.get(),
        app.maps.talbeRenManager.get(),
        new DistanceFormatter(app.resources.get()),
        dateFormatter,
        app.devices.exploreLocationManager.get(),
        app.deviceSync.unitPreferences.get(),
        app.databases.transactionValueStore.get(),
        new DurationFormatter(app.resources.get()),
        new SpeedFormatter(app.resources.get()),
        app.maps.reverseGeocodingManager.get(),
        app.maps.viewportProvider.get(),
        app.resources.get(),
        activityStrings,
        new ElevationFormatter(app.resources.get()),
        new MapInsets(app.resources.get()),
        app.databases.lineDataStore.get(),
        new LibraryLineMapper(),
        app.databases.mapSnapshotCollectionDao.get());
  }

  /** The devices tab's helper, which each of its screens gets its own of. */
  static DeviceFragmentHelper deviceFragmentHelper(AppBindings app, javax.inject.Provider<ConnectionStateTracker> connectionStateTracker) {
    // The sync state provider is built here from the same device DAO, remote device manager and
    // sync lock service providers that are also passed in directly; connectionStateTracker.get()
    // runs now, at injection, not when register creates the provider.
    return new DeviceFragmentHelper(
        app.devices.remoteDeviceManager.get(),
        app.services.syncLockService.get(),
        app.deviceListRepository.get(),
        new DeviceSyncStateProvider(
            app.databases.deviceDao.get(), app.devices.remoteDeviceManager.get(), app.services.syncLockService.get()),
        app.databases.collectionDao.get(),
        app.devices.deviceFeaturesDataSource.get(),
        app.deviceSync.capabilityManager.get(),
        app.databases.threadRepository.get(),
        app.databases.deviceDao.get(),
        app.context.get(),
        connectionStateTracker.get(),
        app.accountService.messengerIntegrationService.get(),
        app.databases.gcmCacheDevicesDao.get());
  }

  /**
   * Each builder ignores its instance argument and returns an injector that only sets the
   * fragment's fields. The bindings are keyed by fragment class, in this order: the tracker first,
   * then five tab screens, then the two delegated registrations.
   */
  static void register(ExploreAppComponent component, AppBindings app) {
    // Created once per register call and captured by both device injectors below, so the
    // registered and unsupported devices screens draw on one provider instead of each making its
    // own.
    javax.inject.Provider<ConnectionStateTracker> connectionStateTracker = Providers.singleton(ConnectionStateTracker::new);

    // The formatter, strings and helper are made on each injection, then shared by the three
    // factories of this one screen; a later injection gets a fresh set.
    SavedFragmentInjector.Builder saved = instance -> (SavedFragmentInjector) fragment -> {
      DateFormatter dateFormatter = new DateFormatter(app.context.get());
      ActivityStringResources activityStrings = new ActivityStringResources(app.resources.get());
      SavedTabHelper savedTabHelper = savedTabHelper(app, dateFormatter, activityStrings);
      fragment.gpxFeature = app.start.gpxFeature.get();
      fragment.viewModelFactory = new LibraryViewModelFactory(
          app.services.appPreferences.get(),
          app.deviceSync.unitPreferences.get(),
          app.devices.exploreLocationManager.get(),
          app.navigation.navigationCapableDevices.get(),
          app.start.gpxFeature.get(),
          savedTabHelper);
      fragment.collectionFactory = new CollectionViewModelFactory(
          app.services.appPreferences.get(), app.devices.exploreLocationManager.get(), savedTabHelper);
      fragment.activitiesFactory = activitiesViewModelFactory(app, dateFormatter, activityStrings, savedTabHelper);
      fragment.navigationFactory = app.navigation.navigationMasterViewModelFactory.get();
    };
    component.bindInjector(SavedFragment.class, saved);

    RegisteredDevicesFragmentInjector.Builder devices =
        instance -> (RegisteredDevicesFragmentInjector) fragment -> {
          fragment.listNavigator = app.services.authSessionManager.get();
          fragment.gcmAppRemote = new GcmAppRemote(app.context.get());
          // Reads the WorkManager from component.work when the fragment is injected, not at
          // registration.
          fragment.statusObserver = new GetRegisteredDevicesStatusObserver(
              app.start.networkConnectionObserver.get(), component.work.workManager.get());
          fragment.urlProvider = new ServiceUrlResolver(app.account.geoLocationNames.get(), app.countrySourceFactory.get());
          fragment.featureFlags = app.preferences.syncPreferences.get();
          fragment.connectivityChecker = app.services.appPreferences.get();
          fragment.deviceAdapter = new PairDeviceAdapter(app.resources.get(), app.picasso.get());
          // A fresh DeviceFragmentHelper per injection; its tracker comes from the shared provider
          // created in register.
          fragment.deviceHelper = deviceFragmentHelper(app, connectionStateTracker);
          fragment.workerController = app.schedulers.registeredDevicesScheduler.get();
        };
    component.bindInjector(RegisteredDevicesFragment.class, devices);

    UnsupportedDevicesFragmentSubcomponent.Builder unsupportedDevices =
        instance -> (UnsupportedDevicesFragmentSubcomponent) fragment -> {
          // The adapter, helper and support link resolver are built anew on each injection, the
          // resolver the same way as the registered devices screen's url provider.
          fragment.adapter = new UnsupportedDevicesAdapter(app.resources.get(), app.picasso.get());
          fragment.deviceFragmentHelper = deviceFragmentHelper(app, connectionStateTracker);
          fragment.supportLink = new ServiceUrlResolver(app.account.geoLocationNames.get(), app.countrySourceFactory.get());
        };
    component.bindInjector(UnsupportedDevicesFragment.class, unsupportedDevices);

    MessageThreadsListFragmentInjector.Builder messages =
        instance -> (MessageThreadsListFragmentInjector) fragment -> {
          // The adapter gets its own date formatter and address chip formatter; the rest are the
          // app's services and data sources.
          fragment.adapter = new MessageThreadsListAdapter(
              new DateFormatter(app.context.get()), new AddressChipFormatter(app.resources.get()));
          fragment.messengerService = app.accountService.messengerIntegrationService.get();
          fragment.deviceSyncService = app.deviceSync.deviceSyncService.get();
          fragment.deviceFeaturesDataSource = app.devices.deviceFeaturesDataSource.get();
          fragment.deviceRepository = app.devices.remoteDeviceManager.get();
          fragment.messagesDataSource = app.devices.messagesDataSource.get();
          fragment.syncWorkerFactory = app.schedulers.webV1SyncScheduler.get();
          fragment.analytics = app.messageFilterRelay.get();
          fragment.navigationHelper = app.accountService.sharedPreferencesClearer.get();
          fragment.featureToggles = app.preferences.syncPreferences.get();
        };
    component.bindInjector(MessageThreadsListFragment.class, messages);

    AccountDetailsFragmentInjector.Builder account = instance -> (AccountDetailsFragmentInjector) fragment -> {
      // The adapter gets its own date formatter, and the account info provider is built fresh each
      // injection from the token retriever, the token and sync history DAOs, the sync lock service
      // and the network observer.
      fragment.adapter = new AccountListAdapter(app.resources.get(), new DateFormatter(app.context.get()));
      fragment.deviceListInfo = new DeviceListAccountInfoProvider(
          app.account.exploreAccessTokenRetriever.get(),
          app.databases.accessTokenDao.get(),
          app.databases.exploreWebSyncHistoryDao.get(),
          app.account.webSyncTerminationReporter.get(),
          app.services.syncLockService.get(),
          app.services.developerSettingsStore.get(),
          app.start.networkConnectionObserver.get(),
          app.preferences.syncPreferences.get());
      fragment.accountService = app.accountService.exploreAccountService.get();
      fragment.accountInfoModel = app.services.developerSettingsStore.get();
      // Wraps the component's WorkManager, read when the fragment is injected.
      fragment.webMapShare = new WebMapShareWorker.WebMapShareWorkerScheduler(component.work.workManager.get());
      fragment.accountSyncState = app.services.accountDataCloudStorageRepository.get();
      fragment.mapShareModel = app.deviceListRepository.get();
      fragment.syncController = app.preferences.legacyAuthPreference.get();
    };
    component.bindInjector(AccountDetailsFragment.class, account);

    // The remaining saved and account screens are registered by these two classes with the same
    // component and bindings, after the tab screens above.
    SavedInjectors.register(component, app);
    AccountInjectors.register(component, app);
  }
}
