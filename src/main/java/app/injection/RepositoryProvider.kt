/*
 * Supplies the app's key-value storage to the injection graph in three layers. Get methods open
 * the default file or a named private SharedPreferences file, wrap methods turn a file into
 * RxSharedPreferences, and create methods build typed stores and repositories on top of a wrap.
 * Nothing is cached in this object, while the platform returns one SharedPreferences instance per
 * file name within a process. Every create takes the same RxSharedPreferences type, so which file
 * a store reads is settled only by how the graph chains a get, a wrap and a create.
 */
package app.injection

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import androidx.preference.PreferenceManager
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.f2prateek.rx.preferences2.RxSharedPreferences
import app.map2.MapDirectoryPreferences
import app.di.providers.MessageLocationPreferences
import app.mapdownload2.AutoMapDownloadSettings
import app.settings3.AddToDevicePromptPreference
import app.settings3.DataConsentStore
import app.settings3.DeviceUnitUuidStore
import app.settings3.LegacyAuthPreference
import app.settings3.SyncPreferences
import app.settings3.UserPromptPreferences
import sync.TrackingStore
import ui.feedback.FeedbackTriggersRepository
import ui.map.MapSettingsRepository
import ui.util.SearchSettingsSharedPreferencesRepository
import util.ExploreWeatherHelperImpl
import util.SeenNewFeaturesRepository

abstract class RepositoryProvider {
    companion object {
        /**
         * Reads the app-wide default file that androidx preference screens use. Every other get
         * here names its own file instead.
         */
        @JvmStatic fun getDefaultPreferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        /**
         * Every wrap method makes the same RxSharedPreferences.create call. They differ only in which file the
         * injection graph hands them, so pairing each wrap with its get method decides which file
         * a store sees.
         */
        @JvmStatic fun wrapDefaultPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)

        @JvmStatic fun wrapChosenPrimaryPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)

        /** The wrap of the files that have none of their own (message settings, weather locations, tracking, map directory). */
        @JvmStatic fun wrapRxPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)
        /**
         * The name string is the file's identity on disk. Changing it points at a new, empty file
         * and leaves earlier values behind in the old one; the same holds for every name below.
         */
        @JvmStatic fun getChosenPrimaryCollectionPreferences(context: Context) = context.getSharedPreferences("chosen_primary_collection", Context.MODE_PRIVATE)

        @JvmStatic fun wrapAutoMapDownloadPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)
        /**
         * MODE_PRIVATE, used for every named file here, keeps the file readable only by this app's
         * user ID.
         */
        @JvmStatic fun getAutoMapDownloadPreferences(context: Context) = context.getSharedPreferences("auto_map_download_settings", Context.MODE_PRIVATE)

        @JvmStatic fun wrapSearchSettingsPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)
        @JvmStatic fun getSearchSettingsPreferences(context: Context) = context.getSharedPreferences("search_settings", Context.MODE_PRIVATE)

        @JvmStatic fun getCountryPreferences(context: Context) = context.getSharedPreferences("country", Context.MODE_PRIVATE)
        @JvmStatic fun wrapCountryPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)

        /**
         * The only create here that takes a Context besides a wrap, so the graph must supply both.
         */
        @JvmStatic fun createExploreWeatherHelper(context: Context, rxSharedPreferences: RxSharedPreferences) = ExploreWeatherHelperImpl(context, rxSharedPreferences)

        @JvmStatic fun getWeatherLocationPreferences(context: Context) = context.getSharedPreferences("weather_location_notification", Context.MODE_PRIVATE)
        /**
         * The stored file name differs from this method's name. Keep the string exactly as
         * written, because values already saved live under that name.
         */
        @JvmStatic fun getTelneNiaPreferences(context: Context) = context.getSharedPreferences("add_to_deivce_collection_enabled", Context.MODE_PRIVATE)
        @JvmStatic fun wrapTelneNiaPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)
        /**
         * Reads whatever file its wrap was built from; nothing in this object ties it to the file
         * above.
         */
        @JvmStatic fun createAddToDevicePromptPreference(rxSharedPreferences: RxSharedPreferences) = AddToDevicePromptPreference(rxSharedPreferences)

        @JvmStatic fun getAppUpdatesPreferences(context: Context): SharedPreferences = context.getSharedPreferences("app_updates", Context.MODE_PRIVATE)
        @JvmStatic fun wrapAppUpdatesPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)

        @JvmStatic fun createFeedbackTriggersRepository(rxSharedPreferences: RxSharedPreferences) =
            FeedbackTriggersRepository(rxSharedPreferences)
        @JvmStatic fun getFeedbackPreferences(context: Context) = context.getSharedPreferences("feedback", Context.MODE_PRIVATE)
        @JvmStatic fun wrapFeedbackPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)

        @JvmStatic fun getImportMapDirectoryPreferences(context: Context) = context.getSharedPreferences("import_map_directory", Context.MODE_PRIVATE)

        @JvmStatic fun createJourneyStore(rxSharedPreferences: RxSharedPreferences) = MapDirectoryPreferences(rxSharedPreferences)
        /**
         * Combines two sources, the wrap and GcmCacheDevicesDao. Building it therefore depends on
         * that DAO being available in the graph as well as on a wrap.
         */
        @JvmStatic fun createGcmDevicesStore(rxSharedPreferences: RxSharedPreferences, gcmCacheDevicesDao: GcmCacheDevicesDao) =
            DeviceUnitUuidStore(rxSharedPreferences, gcmCacheDevicesDao)

        @JvmStatic fun createPresetsStore(rxSharedPreferences: RxSharedPreferences) = UserPromptPreferences(rxSharedPreferences)

        @JvmStatic fun wrapPresetsMessagesPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)
        @JvmStatic fun getPresetsMessagesPreferences(context: Context) = context.getSharedPreferences("presets_messages_include_location", Context.MODE_PRIVATE)

        @JvmStatic fun wrapPairedDevicesPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)
        @JvmStatic fun getPairedDevicesPreferences(context: Context) = context.getSharedPreferences("paired_devices", Context.MODE_PRIVATE)

        @JvmStatic fun getMessageSettingsPreferences(context: Context) = context.getSharedPreferences("message_settings", Context.MODE_PRIVATE)

        @JvmStatic fun wrapMessagesWebSyncPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)
        @JvmStatic fun getMessagesWebSyncPreferences(context: Context): SharedPreferences = context.getSharedPreferences("messages_web_sync", Context.MODE_PRIVATE)

        /**
         * Both parameters are RxSharedPreferences, so swapping them still compiles. The first is
         * passed first and the second second to MessageLocationPreferences, so the graph must
         * supply them in the order their names give.
         */
        @JvmStatic fun createMessagesStore(rxSharedPreferencesMessages: RxSharedPreferences, rxSharedPreferencesPresetsMessages: RxSharedPreferences) =
            MessageLocationPreferences(rxSharedPreferencesMessages, rxSharedPreferencesPresetsMessages)

        @JvmStatic fun createDisplayStore(rxSharedPreferences: RxSharedPreferences, resources: Resources): SyncPreferences = SyncPreferences(rxSharedPreferences)

        @JvmStatic fun getMbTesterPreferences(context: Context) = context.getSharedPreferences("mb_tester", Context.MODE_PRIVATE)
        @JvmStatic fun wrapMbTesterPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)

        @JvmStatic fun createMapSettingsRepository(rxSharedPreferences: RxSharedPreferences): MapSettingsRepository = MapSettingsRepository(rxSharedPreferences)

        @JvmStatic fun getMapPagePreferences(context: Context) = context.getSharedPreferences("map_page", Context.MODE_PRIVATE)
        @JvmStatic fun wrapMapPagePreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)

        /**
         * Its result is AutoMapDownloadSettings, built on whichever wrap it receives.
         */
        @JvmStatic fun createUxStore(rxSharedPreferences: RxSharedPreferences): AutoMapDownloadSettings = AutoMapDownloadSettings(rxSharedPreferences)

        @JvmStatic fun getLegacyAuthPreferences(context: Context) = context.getSharedPreferences("legacy_auth", Context.MODE_PRIVATE)
        @JvmStatic fun wrapLegacyAuthPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)
        @JvmStatic fun createSettingsStore(rxSharedPreferences: RxSharedPreferences) = LegacyAuthPreference(rxSharedPreferences)

        @JvmStatic fun getAccountDataConsentPreferences(context: Context) = context.getSharedPreferences("account_data_consent_accepted", Context.MODE_PRIVATE)
        @JvmStatic fun wrapAccountDataConsentPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)
        @JvmStatic fun getWhatsNewPreferences(context: Context) = context.getSharedPreferences("whats_new", Context.MODE_PRIVATE)
        @JvmStatic fun wrapWhatsNewPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)
        @JvmStatic fun getWebSyncSerializationPreferences(context: Context) = context.getSharedPreferences("web_sync_serialization_format", Context.MODE_PRIVATE)

        @JvmStatic fun wrapWebSyncSerializationPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)
        /**
         * Builds DataConsentStore. It sees the account_data_consent_accepted file only if the
         * graph hands it the wrapAccountDataConsentPreferences result.
         */
        @JvmStatic fun createAccountStore(rxSharedPreferences: RxSharedPreferences) = DataConsentStore(rxSharedPreferences)

        @JvmStatic fun getSimultaneousTrackingPreferences(context: Context) = context.getSharedPreferences("simultaneous_tracking", Context.MODE_PRIVATE)

        /**
         * CourseLabelsProvider.createWebSyncSerializer takes this same TrackingStore type. The
         * serializer therefore reads whichever file the store passed to it was built on.
         */
        @JvmStatic fun createTrackingStore(rxSharedPreferences: RxSharedPreferences) = TrackingStore(rxSharedPreferences)

        @JvmStatic fun getSeenNewFeaturesPreferences(context: Context) = context.getSharedPreferences("seen_new_features", Context.MODE_PRIVATE)
        @JvmStatic fun wrapSeenNewFeaturesPreferences(sharedPreferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences.create(sharedPreferences)
        /**
         * Each call yields a new repository, so whether callers share one instance depends on the
         * graph's scoping.
         */
        @JvmStatic fun createSeenNewFeaturesRepository(rxSharedPreferences: RxSharedPreferences) = SeenNewFeaturesRepository(rxSharedPreferences)

        /**
         * The search_settings file and its wrap are defined further up. The file this repository
         * reads is whichever wrap the graph passes in.
         */
        @JvmStatic fun createSearchSettingsRepository(rxSharedPreferences: RxSharedPreferences) = SearchSettingsSharedPreferencesRepository(rxSharedPreferences)
    }
}
