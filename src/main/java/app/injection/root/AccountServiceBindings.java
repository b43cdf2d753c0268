package app.injection.root;

import android.content.Context;
import android.content.res.Resources;
import app.injection.ExploreWeatherHelperImplFactory;
import app.injection.GcmCacheDevicesRepositoryFactory;
import app.playservices.ThemeManager;
import app.settings.DeveloperSettingsStore;
import app.settings2.AppPreferences;
import app.settings3.AppUpdateAvailability;
import app.settings3.ChinaAppUpdates;
import app.settings3.DeviceUnitUuidStore;
import app.settings3.SharedPreferencesFactory;
import app.settings3.SyncCollectionListDigest;
import app.settings3.TrackingLogPreferences;
import app.sync.SyncLockServiceFactory;
import auth.AuthSessionManager;
import cloudstorage.AccountDataCloudStorageRepository;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.explore.sync.library.SyncLockService;
import ks.DeviceInfoLoggingService;
import library.CollectionSortPreferences;
import sensors.DisplayRotationTracker;
import util.ExploreWeatherHelperImpl;

/**
 * The app-wide stores and helpers that the account service and the main screen hold beside the feature bindings:
 * the sync lock, the developer and app settings over the default preferences (the file that the settings screens
 * write), the cloud storage acceptance over the account data consent file, the tracking log over the simultaneous
 * tracking file, the devices' unit ids over the paired devices file, the weather helper over the weather locations
 * file, the theme, display rotation, device info logging and the app update checks.
 */
final class AccountServiceBindings {
  final javax.inject.Provider<SyncLockService> syncLockService;
  final javax.inject.Provider<DeveloperSettingsStore> developerSettingsStore;
  final javax.inject.Provider<AccountDataCloudStorageRepository> accountDataCloudStorageRepository;
  final javax.inject.Provider<CollectionSortPreferences> collectionSortPreferences;
  final javax.inject.Provider<AppPreferences> appPreferences;
  final javax.inject.Provider<TrackingLogPreferences> trackingLogPreferences;
  final javax.inject.Provider<DeviceUnitUuidStore> deviceUnitUuidStore;
  final javax.inject.Provider<ExploreWeatherHelperImpl> exploreWeatherHelper;
  final javax.inject.Provider<SyncCollectionListDigest> syncCollectionListDigest;
  final javax.inject.Provider<AuthSessionManager> authSessionManager;
  final javax.inject.Provider<ThemeManager> themeManager;
  final javax.inject.Provider<DisplayRotationTracker> displayRotationTracker;
  final javax.inject.Provider<DeviceInfoLoggingService> deviceInfoLoggingService;
  final javax.inject.Provider<AppUpdateAvailability> appUpdateAvailability;
  final javax.inject.Provider<ChinaAppUpdates> chinaAppUpdates;

  AccountServiceBindings(
      javax.inject.Provider<Context> context,
      javax.inject.Provider<Resources> resources,
      PreferencesBindings preferences,
      javax.inject.Provider<GcmCacheDevicesDao> gcmCacheDevicesDao) {
    syncLockService = Providers.singleton(SyncLockServiceFactory::newInstance);
    developerSettingsStore = Providers.singleton(
        () -> new DeveloperSettingsStore(preferences.defaultRxPreferences.get()));
    accountDataCloudStorageRepository = Providers.singleton(
        () -> new AccountDataCloudStorageRepository(preferences.accountDataConsentPreferences.get()));
    collectionSortPreferences =
        Providers.singleton(() -> new CollectionSortPreferences(preferences.defaultRxPreferences.get()));
    appPreferences = Providers.singleton(() -> new AppPreferences(
        resources.get(),
        preferences.defaultRxPreferences.get(),
        collectionSortPreferences.get()));
    trackingLogPreferences =
        Providers.singleton(SharedPreferencesFactory.create(preferences.simultaneousTrackingPreferences));
    deviceUnitUuidStore = Providers.singleton(
        GcmCacheDevicesRepositoryFactory.create(preferences.pairedDevicesRxPreferences, gcmCacheDevicesDao));
    exploreWeatherHelper =
        Providers.singleton(ExploreWeatherHelperImplFactory.create(context, preferences.weatherLocationRxPreferences));
    syncCollectionListDigest = Providers.singleton(SyncCollectionListDigest::new);
    // This build is not the China market build; the China environment is told by the signed-in account.
    authSessionManager = Providers.singleton(() -> new AuthSessionManager(false));
    themeManager = Providers.singleton(() -> new ThemeManager(appPreferences.get()));
    displayRotationTracker = Providers.singleton(DisplayRotationTracker::new);
    deviceInfoLoggingService = Providers.singleton(DeviceInfoLoggingService::new);
    appUpdateAvailability = Providers.singleton(() -> new AppUpdateAvailability(context.get()));
    chinaAppUpdates = Providers.singleton(ChinaAppUpdates::new);
  }
}
