/*
 * Builds the account service's providers and the smaller services it is made of. The location
 * service goes into the location manager, and the messenger app devices and message notifications
 * go into the messenger integration service. These, with the collection filters and the
 * preferences clearer, are handed as providers to ExploreAccountServiceFactory, along with most
 * database, preference and scheduler providers of the other bindings groups. The device sync
 * bindings must be fully constructed first, since their fields are read here. MainInjectors reads
 * messengerIntegrationService and exploreAccountService from this class.
 */
package app.injection.root;

import android.content.Context;
import android.content.res.Resources;
import app.devices2.ExploreAccountServiceFactory;
import app.di.providers.SettingsStoreFactory;
import app.di.providers.SharedPreferencesClearer;
import app.geolocation2.CountrySourceFactory;
import device.model.DeviceManager;
import device.pairing.IntentCallback;
import devices.GarminMessengerAppDeviceRetrieverImpl;
import devices.messages.MessagesNotifications;
import devices.messages.MessengerIntegrationService;
import geolocation.GeolocationManager;
import geolocation.GeolocationService;
import messaging.factory.MessagesNotificationsFactory;
import messaging.factory.MessengerIntegrationServiceFactory;
import ui.devices.ExploreAccountService;
import ui.map.mapsettings.collectionfilters.CollectionFilterRepository;
import ui.notifications.GncsRuntimePermissionNotificationImpl;
import app.devicefeatures.DeviceRepository;

/**
 * The signed-in account as the screens see it (ExploreAccountService) and what it holds beside the app-wide
 * bindings: the preferences that sign-out clears (the default file, which the settings screens write), the
 * location manager over the country file, the map's collection filters, the messenger's integration with its
 * notifications and the prompt for the notification access. The device manager is handed in; the device sync
 * service, the devices' active lines and their supported capabilities come from the device sync bindings.
 */
final class ExploreAccountServiceBindings {
  final javax.inject.Provider<SharedPreferencesClearer> sharedPreferencesClearer;
  final javax.inject.Provider<GeolocationService> geolocationService;
  final javax.inject.Provider<GeolocationManager> geolocationManager;
  final javax.inject.Provider<CollectionFilterRepository> collectionFilterRepository;
  final javax.inject.Provider<IntentCallback> notificationAccessPrompt;
  final javax.inject.Provider<DeviceRepository> messengerAppDevices;
  final javax.inject.Provider<MessagesNotifications> messagesNotifications;
  final javax.inject.Provider<MessengerIntegrationService> messengerIntegrationService;
  final javax.inject.Provider<ExploreAccountService> exploreAccountService;

  /**
   * Bindings groups are passed in whole and their fields are read where needed. deviceSync must
   * not be null, since its fields are dereferenced directly in the factory call at the end.
   */
  ExploreAccountServiceBindings(
      javax.inject.Provider<Context> context,
      javax.inject.Provider<Resources> resources,
      javax.inject.Provider<CountrySourceFactory> countrySourceFactory,
      PreferencesBindings preferences,
      DatabaseBindings databases,
      NetworkBindings network,
      AccountBindings account,
      AccountServiceBindings services,
      WorkSchedulerBindings schedulers,
      javax.inject.Provider<DeviceManager> deviceManager,
      DeviceSyncBindings deviceSync) {
    // Receives the default preferences' provider rather than its value.
    sharedPreferencesClearer = Providers.singleton(SettingsStoreFactory.create(preferences.defaultPreferences));
    // The network bindings' geolocation service factory is fetched when this lambda runs, and the
    // result feeds the manager below.
    geolocationService =
        Providers.singleton(() -> new GeolocationService(network.geoLocationServiceFactory.get()));
    // The lambda reads geolocationService, so that field has to be assigned first. The manager
    // combines it with the country preferences, the country source and the auth session manager.
    geolocationManager = Providers.singleton(() -> new GeolocationManager(
        geolocationService.get(),
        context.get(),
        preferences.countryRxPreferences.get(),
        countrySourceFactory.get(),
        services.authSessionManager.get()));
    collectionFilterRepository = Providers.singleton(() -> new CollectionFilterRepository(
        resources.get(),
        databases.libraryDao.get(),
        databases.mapCollectionVisibilityStore.get(),
        preferences.defaultRxPreferences.get()));
    // The capability manager comes from the device sync bindings and is fetched only when the
    // prompt is built, together with the user prompt preferences.
    notificationAccessPrompt = Providers.singleton(() -> new GncsRuntimePermissionNotificationImpl(
        context.get(), preferences.userPromptPreferences.get(), deviceSync.capabilityManager.get()));
    // Typed as DeviceRepository; the retriever needs only the context.
    messengerAppDevices = Providers.singleton(() -> new GarminMessengerAppDeviceRetrieverImpl(context.get()));
    messagesNotifications = Providers.singleton(MessagesNotificationsFactory.create(context));
    // Takes messengerAppDevices and messagesNotifications as provider objects, so both are
    // assigned above. The rest are messaging, device, track and weather stores of the database
    // bindings.
    messengerIntegrationService = Providers.singleton(MessengerIntegrationServiceFactory.create(
        messengerAppDevices,
        databases.threadRepository,
        databases.gcmCacheDevicesDao,
        databases.messagesDao,
        databases.syncTimeStore,
        databases.registeredDeviceDao,
        databases.webSyncStore,
        databases.imeiHistoryStore,
        databases.inReachTrackDao,
        databases.weatherDao,
        messagesNotifications));
    // Every argument is a provider, so none of these objects is built here. Fields of this class
    // passed in (geolocationManager, collectionFilterRepository, sharedPreferencesClearer,
    // notificationAccessPrompt, messengerIntegrationService) must be assigned above. From the
    // device sync bindings this reads the active line source and the sync service.
    exploreAccountService = Providers.singleton(ExploreAccountServiceFactory.create(
        deviceManager,
        services.syncLockService,
        databases.collectionDao,
        databases.collectionDatabase,
        databases.registeredDeviceDao,
        account.exploreAccessTokenRetriever,
        account.httpChainTransformers,
        account.clientCredentials,
        network.regionServiceFactory,
        network.exploreAccountServiceFactory,
        databases.lineDataStore,
        geolocationManager,
        collectionFilterRepository,
        services.developerSettingsStore,
        services.accountDataCloudStorageRepository,
        services.appPreferences,
        preferences.feedbackTriggersRepository,
        preferences.syncPreferences,
        preferences.userPromptPreferences,
        sharedPreferencesClearer,
        databases.customerDaos,
        schedulers.librarySyncScheduler,
        schedulers.inreachWebSyncScheduler,
        deviceSync.activeLineDataSource,
        databases.talbeRenDao,
        databases.messagesDatabaseAccess,
        databases.weatherDatabaseHolder,
        preferences.messageLocationPreferences,
        deviceSync.deviceSyncService,
        schedulers.webV1SyncScheduler,
        databases.calmeLinHistoryDao,
        databases.softwareUpdateNotesDao,
        databases.firmwareUpdatesRepository,
        databases.connectCapabilitiesDao,
        databases.trackingRepository,
        services.syncCollectionListDigest,
        services.trackingLogPreferences,
        preferences.mapDirectoryPreferences,
        schedulers.importMapsScheduler,
        services.deviceUnitUuidStore,
        databases.collectionIdSource,
        databases.transactionValueStore,
        databases.imeiHistoryStore,
        preferences.dataConsentStore,
        preferences.searchSettingsRepository,
        preferences.mapSettingsRepository,
        preferences.legacyAuthPreference,
        preferences.seenNewFeaturesRepository,
        preferences.addToDevicePromptPreference,
        context,
        notificationAccessPrompt,
        databases.mapSnapshotCollectionDao,
        services.exploreWeatherHelper,
        messengerIntegrationService));
  }
}
