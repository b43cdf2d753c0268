/*
 * Declares twenty-two preference files, a wrapper for each of them, and thirteen stores, and
 * assigns them in three passes: files from the context provider, wrappers from the file providers,
 * and stores from the wrapper providers. Each factory's create receives a provider rather than a
 * value, and the constructor calls no get(), so building this object opens nothing. Every field is
 * a final Provider wrapped with Providers.singleton. Of the stores, syncPreferences also reads
 * resources and messageLocationPreferences reads two wrappers.
 */
package app.injection.root;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import app.di.providers.MessageLocationPreferences;
import app.injection.AppPreferencesFactory;
import app.injection.AppSettingsFactory;
import app.injection.ContextPreferencesFactory;
import app.injection.ContextPreferencesProviderFactory;
import app.injection.ContextPrefsFactory;
import app.injection.ContextPrefsProviderFactory;
import app.injection.CountryPreferencesWrapperFactory;
import app.injection.DataConsentStoreFactory;
import app.injection.DefaultPreferencesFactory;
import app.injection.DefaultPreferencesWrapperFactory;
import app.injection.DefaultSettingsProviderFactory;
import app.injection.DualSettingsServiceFactory;
import app.injection.FeedbackTriggersRepositoryFactory;
import app.injection.GeneralPreferencesFactory;
import app.injection.LegacyAuthPreferenceFactory;
import app.injection.LegacySettingsProviderFactory;
import app.injection.MapSettingsRepositoryFactory;
import app.injection.MessageSettingsPreferencesFactory;
import app.injection.PairedDevicesPreferencesFactory;
import app.injection.PairedDevicesPreferencesWrapperFactory;
import app.injection.PreferenceSettingsFactory;
import app.injection.PreferencesFactory;
import app.injection.PrefsAppSettingsFactory;
import app.injection.PrefsBackedSettingsFactory;
import app.injection.PrefsBoundSettingsFactory;
import app.injection.PrefsSettingsFactory;
import app.injection.PresetsMessagesPreferencesFactory;
import app.injection.QuaternaryPreferencesFactory;
import app.injection.QuaternaryPreferencesFactory2;
import app.injection.QuinaryPreferencesFactory;
import app.injection.QuinarySharedPreferencesFactory;
import app.injection.RepositoryWithResourcesFactory;
import app.injection.RxPreferencesWrapperFactory;
import app.injection.SearchSettingsRepositoryFactory;
import app.injection.SecondaryPreferencesFactory;
import app.injection.SecondaryPreferencesFactory2;
import app.injection.SecondarySettingsFactory;
import app.injection.SeenNewFeaturesRepositoryFactory;
import app.injection.ServiceFactory2;
import app.injection.SettingsFactory;
import app.injection.SettingsFactory2;
import app.injection.SettingsProviderFactory;
import app.injection.SettingsProviderFactory2;
import app.injection.SettingsRepositoryFactory;
import app.injection.SettingsRepositoryFactory2;
import app.injection.SettingsStoreFactory;
import app.injection.SharedPreferencesContextFactory;
import app.injection.SharedPreferencesFactory;
import app.injection.SharedPreferencesFactory2;
import app.injection.TertiaryPreferencesFactory;
import app.injection.TertiaryPreferencesFactory2;
import app.injection.UserPromptPreferencesFactory;
import app.injection.UxSettingsFactory;
import app.map2.MapDirectoryPreferences;
import app.mapdownload2.AutoMapDownloadSettings;
import app.settings3.AddToDevicePromptPreference;
import app.settings3.DataConsentStore;
import app.settings3.LegacyAuthPreference;
import app.settings3.SyncPreferences;
import app.settings3.UserPromptPreferences;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import sync.TrackingStore;
import ui.feedback.FeedbackTriggersRepository;
import ui.map.MapSettingsRepository;
import ui.util.SearchSettingsSharedPreferencesRepository;
import util.SeenNewFeaturesRepository;

/**
 * The app's preference files and the stores over them: each file is opened once (getXPreferences), wrapped once
 * (wrapXPreferences, or wrapRxPreferences for the files without a wrap of their own) and read by its store.
 */
final class PreferencesBindings {
  // The files, as RepositoryProvider names them.
  final javax.inject.Provider<SharedPreferences> defaultPreferences;
  /**
   * Which factory opens each file is set only by the constructor's assignments; check the pairing
   * there before swapping a factory.
   */
  final javax.inject.Provider<SharedPreferences> chosenPrimaryCollectionPreferences;
  final javax.inject.Provider<SharedPreferences> autoMapDownloadPreferences;
  final javax.inject.Provider<SharedPreferences> searchSettingsPreferences;
  final javax.inject.Provider<SharedPreferences> countryPreferences;
  final javax.inject.Provider<SharedPreferences> weatherLocationPreferences;
  final javax.inject.Provider<SharedPreferences> addToDevicePreferences;
  final javax.inject.Provider<SharedPreferences> appUpdatesPreferences;
  final javax.inject.Provider<SharedPreferences> feedbackPreferences;
  final javax.inject.Provider<SharedPreferences> importMapDirectoryPreferences;
  final javax.inject.Provider<SharedPreferences> presetsMessagesPreferences;
  final javax.inject.Provider<SharedPreferences> pairedDevicesPreferences;
  final javax.inject.Provider<SharedPreferences> messageSettingsPreferences;
  final javax.inject.Provider<SharedPreferences> messagesWebSyncPreferences;
  final javax.inject.Provider<SharedPreferences> mbTesterPreferences;
  /**
   * Feeds mapPageRxPreferences, which mapSettingsRepository reads.
   */
  final javax.inject.Provider<SharedPreferences> mapPagePreferences;
  final javax.inject.Provider<SharedPreferences> legacyAuthPreferences;
  final javax.inject.Provider<SharedPreferences> accountDataConsentPreferences;
  final javax.inject.Provider<SharedPreferences> whatsNewPreferences;
  final javax.inject.Provider<SharedPreferences> webSyncSerializationPreferences;
  final javax.inject.Provider<SharedPreferences> simultaneousTrackingPreferences;
  final javax.inject.Provider<SharedPreferences> seenNewFeaturesPreferences;

  // The Rx wrappers of the files.
  final javax.inject.Provider<RxSharedPreferences> defaultRxPreferences;
  /**
   * Each wrapper is filled from its own file field by the factory chosen in the constructor. The
   * stores below read only these wrappers, plus resources in one case.
   */
  final javax.inject.Provider<RxSharedPreferences> chosenPrimaryCollectionRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> autoMapDownloadRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> searchSettingsRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> countryRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> weatherLocationRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> addToDeviceRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> appUpdatesRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> feedbackRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> importMapDirectoryRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> presetsMessagesRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> pairedDevicesRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> messageSettingsRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> messagesWebSyncRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> mbTesterRxPreferences;
  /**
   * Read by mapSettingsRepository.
   */
  final javax.inject.Provider<RxSharedPreferences> mapPageRxPreferences;
  /**
   * Read by legacyAuthPreference.
   */
  final javax.inject.Provider<RxSharedPreferences> legacyAuthRxPreferences;
  /**
   * Read by dataConsentStore.
   */
  final javax.inject.Provider<RxSharedPreferences> accountDataConsentRxPreferences;
  /**
   * Read by userPromptPreferences.
   */
  final javax.inject.Provider<RxSharedPreferences> whatsNewRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> webSyncSerializationRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> simultaneousTrackingRxPreferences;
  final javax.inject.Provider<RxSharedPreferences> seenNewFeaturesRxPreferences;

  // The stores.
  final javax.inject.Provider<LegacyAuthPreference> legacyAuthPreference;
  /**
   * Built over the whats new wrapper; the device setup view model factory reads it.
   */
  final javax.inject.Provider<UserPromptPreferences> userPromptPreferences;
  /**
   * Built over the map page wrapper. It is read by the installed maps page, the navigation view
   * model factory, and the navigation custom header and status screens.
   */
  final javax.inject.Provider<MapSettingsRepository> mapSettingsRepository;
  /**
   * Built over the mb tester wrapper together with resources.
   */
  final javax.inject.Provider<SyncPreferences> syncPreferences;
  /**
   * Built over the account data consent wrapper.
   */
  final javax.inject.Provider<DataConsentStore> dataConsentStore;
  /**
   * Built over the feedback wrapper.
   */
  final javax.inject.Provider<FeedbackTriggersRepository> feedbackTriggersRepository;
  /**
   * Built over the search settings wrapper.
   */
  final javax.inject.Provider<SearchSettingsSharedPreferencesRepository> searchSettingsRepository;
  /**
   * Built over the seen new features wrapper.
   */
  final javax.inject.Provider<SeenNewFeaturesRepository> seenNewFeaturesRepository;
  /**
   * Built over the import map directory wrapper.
   */
  final javax.inject.Provider<MapDirectoryPreferences> mapDirectoryPreferences;
  /**
   * Built over the auto map download wrapper.
   */
  final javax.inject.Provider<AutoMapDownloadSettings> autoMapDownloadSettings;
  /**
   * Built over the add to device wrapper.
   */
  final javax.inject.Provider<AddToDevicePromptPreference> addToDevicePromptPreference;
  /**
   * Built over both the message settings and presets messages wrappers. The message entry reads it
   * as locationController and the presets screen reads it as presetsViewModel.
   */
  final javax.inject.Provider<MessageLocationPreferences> messageLocationPreferences;
  /**
   * Built over the simultaneous tracking wrapper.
   */
  final javax.inject.Provider<TrackingStore> trackingStore;

  /**
   * Both parameters are providers and neither is read here: context goes to each file factory, and
   * resources goes only to syncPreferences' factory.
   */
  PreferencesBindings(javax.inject.Provider<Context> context, javax.inject.Provider<Resources> resources) {
    // First pass: each file provider wraps a factory given the context provider, so no file is
    // opened by this assignment.
    defaultPreferences = Providers.singleton(DefaultPreferencesFactory.create(context));
    chosenPrimaryCollectionPreferences = Providers.singleton(QuinarySharedPreferencesFactory.create(context));
    autoMapDownloadPreferences = Providers.singleton(QuaternaryPreferencesFactory2.create(context));
    searchSettingsPreferences = Providers.singleton(GeneralPreferencesFactory.create(context));
    countryPreferences = Providers.singleton(SharedPreferencesContextFactory.create(context));
    weatherLocationPreferences = Providers.singleton(TertiaryPreferencesFactory.create(context));
    addToDevicePreferences = Providers.singleton(AppPreferencesFactory.create(context));
    appUpdatesPreferences = Providers.singleton(TertiaryPreferencesFactory2.create(context));
    feedbackPreferences = Providers.singleton(PreferencesFactory.create(context));
    importMapDirectoryPreferences = Providers.singleton(SharedPreferencesFactory.create(context));
    presetsMessagesPreferences = Providers.singleton(PresetsMessagesPreferencesFactory.create(context));
    pairedDevicesPreferences = Providers.singleton(PairedDevicesPreferencesFactory.create(context));
    messageSettingsPreferences = Providers.singleton(MessageSettingsPreferencesFactory.create(context));
    messagesWebSyncPreferences = Providers.singleton(SharedPreferencesFactory2.create(context));
    mbTesterPreferences = Providers.singleton(QuinaryPreferencesFactory.create(context));
    mapPagePreferences = Providers.singleton(SecondaryPreferencesFactory2.create(context));
    legacyAuthPreferences = Providers.singleton(ContextPrefsProviderFactory.create(context));
    accountDataConsentPreferences = Providers.singleton(ContextPreferencesProviderFactory.create(context));
    whatsNewPreferences = Providers.singleton(ContextPrefsFactory.create(context));
    webSyncSerializationPreferences = Providers.singleton(ContextPreferencesFactory.create(context));
    simultaneousTrackingPreferences = Providers.singleton(QuaternaryPreferencesFactory.create(context));
    seenNewFeaturesPreferences = Providers.singleton(SecondaryPreferencesFactory.create(context));

    // Second pass, which must follow the first: each wrapper factory is handed its file's field,
    // and Java rejects reading a blank final field before it is assigned, so reordering these
    // passes fails to compile.
    defaultRxPreferences = Providers.singleton(DefaultPreferencesWrapperFactory.create(defaultPreferences));
    chosenPrimaryCollectionRxPreferences =
        Providers.singleton(LegacySettingsProviderFactory.create(chosenPrimaryCollectionPreferences));
    autoMapDownloadRxPreferences = Providers.singleton(SettingsProviderFactory2.create(autoMapDownloadPreferences));
    searchSettingsRxPreferences = Providers.singleton(SettingsStoreFactory.create(searchSettingsPreferences));
    countryRxPreferences = Providers.singleton(CountryPreferencesWrapperFactory.create(countryPreferences));
    // RxPreferencesWrapperFactory serves five files in this pass: weather location, import map
    // directory, presets messages, message settings and simultaneous tracking.
    weatherLocationRxPreferences = Providers.singleton(RxPreferencesWrapperFactory.create(weatherLocationPreferences));
    addToDeviceRxPreferences = Providers.singleton(PrefsBoundSettingsFactory.create(addToDevicePreferences));
    appUpdatesRxPreferences = Providers.singleton(SettingsFactory2.create(appUpdatesPreferences));
    feedbackRxPreferences = Providers.singleton(AppSettingsFactory.create(feedbackPreferences));
    importMapDirectoryRxPreferences =
        Providers.singleton(RxPreferencesWrapperFactory.create(importMapDirectoryPreferences));
    presetsMessagesRxPreferences = Providers.singleton(RxPreferencesWrapperFactory.create(presetsMessagesPreferences));
    pairedDevicesRxPreferences = Providers.singleton(PairedDevicesPreferencesWrapperFactory.create(pairedDevicesPreferences));
    messageSettingsRxPreferences = Providers.singleton(RxPreferencesWrapperFactory.create(messageSettingsPreferences));
    messagesWebSyncRxPreferences = Providers.singleton(DefaultSettingsProviderFactory.create(messagesWebSyncPreferences));
    mbTesterRxPreferences = Providers.singleton(SecondarySettingsFactory.create(mbTesterPreferences));
    mapPageRxPreferences = Providers.singleton(SettingsRepositoryFactory2.create(mapPagePreferences));
    legacyAuthRxPreferences = Providers.singleton(PrefsBackedSettingsFactory.create(legacyAuthPreferences));
    accountDataConsentRxPreferences = Providers.singleton(PrefsSettingsFactory.create(accountDataConsentPreferences));
    whatsNewRxPreferences = Providers.singleton(SettingsFactory.create(whatsNewPreferences));
    webSyncSerializationRxPreferences =
        Providers.singleton(PreferenceSettingsFactory.create(webSyncSerializationPreferences));
    simultaneousTrackingRxPreferences =
        Providers.singleton(RxPreferencesWrapperFactory.create(simultaneousTrackingPreferences));
    seenNewFeaturesRxPreferences = Providers.singleton(PrefsAppSettingsFactory.create(seenNewFeaturesPreferences));

    // Third pass: each store is handed a wrapper field, so this block must follow the wrappers for
    // the same definite-assignment reason.
    legacyAuthPreference = Providers.singleton(LegacyAuthPreferenceFactory.create(legacyAuthRxPreferences));
    userPromptPreferences = Providers.singleton(UserPromptPreferencesFactory.create(whatsNewRxPreferences));
    mapSettingsRepository = Providers.singleton(MapSettingsRepositoryFactory.create(mapPageRxPreferences));
    // The only store that also takes resources.
    syncPreferences = Providers.singleton(RepositoryWithResourcesFactory.create(mbTesterRxPreferences, resources));
    dataConsentStore = Providers.singleton(DataConsentStoreFactory.create(accountDataConsentRxPreferences));
    feedbackTriggersRepository = Providers.singleton(FeedbackTriggersRepositoryFactory.create(feedbackRxPreferences));
    searchSettingsRepository = Providers.singleton(SearchSettingsRepositoryFactory.create(searchSettingsRxPreferences));
    seenNewFeaturesRepository =
        Providers.singleton(SeenNewFeaturesRepositoryFactory.create(seenNewFeaturesRxPreferences));
    mapDirectoryPreferences = Providers.singleton(SettingsProviderFactory.create(importMapDirectoryRxPreferences));
    autoMapDownloadSettings = Providers.singleton(UxSettingsFactory.create(autoMapDownloadRxPreferences));
    addToDevicePromptPreference = Providers.singleton(ServiceFactory2.create(addToDeviceRxPreferences));
    messageLocationPreferences =
        Providers.singleton(DualSettingsServiceFactory.create(messageSettingsRxPreferences, presetsMessagesRxPreferences));
    // Assigned last, but it depends only on the simultaneous tracking wrapper, so its place within
    // this pass does not matter.
    trackingStore = Providers.singleton(SettingsRepositoryFactory.create(simultaneousTrackingRxPreferences));
  }
}
