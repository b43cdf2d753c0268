/*
 * Persists map-share and live-track sharing settings, the web-sync switch and a live-track release
 * override pair in shared preferences through RxSharedPreferences. Each setting is one preference
 * with a fixed key and default; plain get and set methods touch one preference at a time. getState
 * combines nine of them into a MapShareInfoModel stream, deriving two values on the way out, while
 * setState writes a model back into seven. clear deletes all of them, so later reads return the
 * defaults.
 */
package app.settings

import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class DeveloperSettingsStore(rxSharedPreferences: RxSharedPreferences) {
    /**
     * The default value stands for no URL: getMapShareUrl turns it into null, and
     * setMapShareUrl(null) writes it back.
     */
    private val mapShareUrlPreference = rxSharedPreferences.getString(KEY_MAP_SHARE_URL, "")
    private val mapShareVisiblePreference =
        rxSharedPreferences.getBoolean(KEY_MAP_SHARE_VISIBLE, false)
    private val mapShareConsentedPreference =
        rxSharedPreferences.getBoolean(KEY_MAP_SHARE_CONSENTED, false)
    private val liveTrackShareUrlPreference = rxSharedPreferences.getString(KEY_LIVE_TRACK_SHARE_URL, "")
    private val liveTrackVisiblePreference =
        rxSharedPreferences.getBoolean(KEY_LIVE_TRACK_VISIBLE, false)
    private val liveTrackConsentedPreference =
        rxSharedPreferences.getBoolean(KEY_LIVE_TRACK_CONSENTED, false)
    private val wasLiveTrackReleasedPreference = rxSharedPreferences.getBoolean(KEY_WAS_LIVE_TRACK_RELEASED_PREFERENCE, false)
    /**
     * Web sync defaults to true; every other boolean flag here defaults to false.
     */
    private val webSyncEnabledPreference = rxSharedPreferences.getBoolean(KEY_WEB_SYNC_ENABLED, true)
    /**
     * The observable and consumer are built once and the same instances are handed to every caller
     * of the accessors below.
     */
    private val webSyncEnabledObservable = webSyncEnabledPreference.asObservable()
    private val webSyncEnabledConsumer = webSyncEnabledPreference.asConsumer()
    /**
     * While this override is true, buildState reports overrideWasLiveTrackReleasedValue in place
     * of the stored released flag.
     */
    private val overrideWasLiveTrackReleasedPreference = rxSharedPreferences.getBoolean(KEY_OVERRIDE_WAS_LIVETRACK_RELEASED, false)
    private val overrideWasLiveTrackReleasedObservable = overrideWasLiveTrackReleasedPreference.asObservable()
    private val overrideWasLiveTrackReleasedValuePreference = rxSharedPreferences.getBoolean(KEY_OVERRIDE_WAS_LIVETRACK_RELEASED_VALUE, false)
    private val overrideWasLiveTrackReleasedValueObservable = overrideWasLiveTrackReleasedValuePreference.asObservable()

    /**
     * Returns null instead of the stored default, so callers test for a missing URL with a null
     * check.
     */
    fun getLiveTrackShareUrl(): String? {
        val liveTrackShareUrl = liveTrackShareUrlPreference.get()
        return if (liveTrackShareUrl.isNotEmpty()) liveTrackShareUrl else null
    }

    fun getMapShareUrl(): String? {
        val mapShareUrl = mapShareUrlPreference.get()
        return if (mapShareUrl.isNotEmpty()) mapShareUrl else null
    }

    fun isOverrideWasLiveTrackReleased(): Boolean = overrideWasLiveTrackReleasedPreference.get()
    fun isOverrideWasLiveTrackReleasedValue(): Boolean = overrideWasLiveTrackReleasedValuePreference.get()
    /**
     * Reads the stored flag directly and ignores the override pair, so it can differ from the
     * value getState reports.
     */
    fun isWasLiveTrackReleased(): Boolean = wasLiveTrackReleasedPreference.get()
    fun isWebSyncEnabled(): Boolean = webSyncEnabledPreference.get()

    fun setOverrideWasLiveTrackReleased(enabled: Boolean) { overrideWasLiveTrackReleasedPreference.set(enabled) }
    fun setOverrideWasLiveTrackReleasedValue(enabled: Boolean) { overrideWasLiveTrackReleasedValuePreference.set(enabled) }
    fun setWasLiveTrackReleased(enabled: Boolean) { wasLiveTrackReleasedPreference.set(enabled) }
    fun setWebSyncEnabled(enabled: Boolean) { webSyncEnabledPreference.set(enabled) }

    fun getOverrideWasLiveTrackReleasedObservable(): Observable<Boolean> = overrideWasLiveTrackReleasedObservable
    fun getOverrideWasLiveTrackReleasedValueObservable(): Observable<Boolean> = overrideWasLiveTrackReleasedValueObservable
    fun getWebSyncEnabledObservable(): Observable<Boolean> = webSyncEnabledObservable

    /**
     * combineLatest emits nothing until all nine sources have emitted once, then a fresh model
     * whenever any of them changes; web sync is not a source. Unlike the URL getters, URLs pass
     * through as raw strings, default included, never mapped to null.
     */
    fun getState(): Observable<MapShareInfoModel> {
        return Observable.combineLatest(
            mapShareUrlPreference.asObservable(),
            mapShareVisiblePreference.asObservable(),
            mapShareConsentedPreference.asObservable(),
            liveTrackShareUrlPreference.asObservable(),
            liveTrackVisiblePreference.asObservable(),
            liveTrackConsentedPreference.asObservable(),
            wasLiveTrackReleasedPreference.asObservable(),
            overrideWasLiveTrackReleasedObservable,
            overrideWasLiveTrackReleasedValueObservable,
            { mapShareUrl, mapShareVisible, mapShareConsented, liveTrackShareUrl, liveTrackVisible, liveTrackConsented, wasLiveTrackRelease, overrideWasLiveTrackReleased, overrideWasLiveTrackReleasedValue ->
                buildState(mapShareUrl, mapShareVisible, mapShareConsented, liveTrackShareUrl, liveTrackVisible, liveTrackConsented, wasLiveTrackRelease, overrideWasLiveTrackReleased, overrideWasLiveTrackReleasedValue)
            },
        )
    }

    /**
     * A null URL resets the preference to its default instead of passing null to set.
     */
    fun setLiveTrackShareUrl(url: String?) {
        if (url == null) {
            liveTrackShareUrlPreference.set(liveTrackShareUrlPreference.defaultValue())
        } else {
            liveTrackShareUrlPreference.set(url)
        }
    }

    /**
     * Writes seven preferences one after another, each a separate change, so getState subscribers
     * may see a mix of old and new values before the last write. The override pair and web sync
     * are not written; the released flag from the model is stored as the base flag, even when
     * getState produced it from the override.
     */
    fun setState(value: MapShareInfoModel) {
        setMapShareUrl(value.mapShareUrl)
        setLiveTrackShareUrl(value.liveTrackUrl)
        setMapShareVisible(value.isMapShareEnabled)
        setLiveTrackVisible(value.isLiveTrackEnabled)
        setWasLiveTrackReleased(value.wasLiveTrackReleased)
        setMapShareConsented(value.isMapShareConsented)
        setLiveTrackConsented(value.isLiveTrackConsented)
    }

    fun setMapShareUrl(url: String?) {
        if (url == null) {
            mapShareUrlPreference.set(mapShareUrlPreference.defaultValue())
        } else {
            mapShareUrlPreference.set(url)
        }
    }

    /**
     * Nothing is deleted when clear is called; deletion runs only once the Completable is
     * subscribed, on the subscribing thread unless subscribeOn moves it.
     */
    fun clear(): Completable {
        return Completable.fromCallable {
            deleteAllPreferences(this)
        }
    }

    /**
     * Each value the shared consumer accepts is written to the web-sync preference.
     */
    fun isWebSyncEnabledConsumer(): Consumer<in Boolean> {
        return webSyncEnabledConsumer
    }

    fun isLiveTrackConsented(): Boolean {
        return liveTrackConsentedPreference.get()
    }

    fun isLiveTrackVisible(): Boolean {
        return liveTrackVisiblePreference.get()
    }

    fun isMapShareConsented(): Boolean {
        return mapShareConsentedPreference.get()
    }

    fun isMapShareVisible(): Boolean {
        return mapShareVisiblePreference.get()
    }

    fun setLiveTrackConsented(isLiveTrackConsented: Boolean) {
        liveTrackConsentedPreference.set(isLiveTrackConsented)
    }

    fun setLiveTrackVisible(isLiveTrackVisible: Boolean) {
        liveTrackVisiblePreference.set(isLiveTrackVisible)
    }

    fun setMapShareConsented(isMapShareConsented: Boolean) {
        mapShareConsentedPreference.set(isMapShareConsented)
    }

    fun setMapShareVisible(isMapShareVisible: Boolean) {
        mapShareVisiblePreference.set(isMapShareVisible)
    }

    /**
     * These strings are the names stored in shared preferences; renaming one leaves existing
     * values under the old name and reads fall back to the default.
     */
    companion object {
        private const val KEY_MAP_SHARE_URL = "KEY_MAP_SHARE_URL"
        private const val KEY_MAP_SHARE_VISIBLE = "KEY_MAP_SHARE_VISIBLE"
        private const val KEY_MAP_SHARE_CONSENTED = "KEY_MAP_SHARE_CONSENTED"
        private const val KEY_LIVE_TRACK_SHARE_URL = "KEY_LIVE_TRACK_SHARE_URL"
        private const val KEY_LIVE_TRACK_VISIBLE = "KEY_LIVE_TRACK_VISIBLE"
        private const val KEY_LIVE_TRACK_CONSENTED = "KEY_LIVE_TRACK_CONSENTED"
        private const val KEY_WAS_LIVE_TRACK_RELEASED_PREFERENCE = "KEY_WAS_LIVE_TRACK_RELEASED_PREFERENCE"
        private const val KEY_WEB_SYNC_ENABLED = "KEY_WEB_SYNC_ENABLED"
        private const val KEY_OVERRIDE_WAS_LIVETRACK_RELEASED = "KEY_OVERRIDE_WAS_LIVETRACK_RELEASED"
        private const val KEY_OVERRIDE_WAS_LIVETRACK_RELEASED_VALUE = "KEY_OVERRIDE_WAS_LIVETRACK_RELEASED_VALUE"

        /**
         * The second model argument is true only when map share is visible and live track is not:
         * visible true with live track true gives false, with live track false gives true. The
         * released argument follows the override: override true with value false yields false even
         * if the stored flag is true; override false passes the stored flag through.
         */
        private fun buildState(
            mapShareUrl: String,
            mapShareVisible: Boolean,
            mapShareConsented: Boolean,
            liveTrackUrl: String,
            liveTrackVisible: Boolean,
            liveTrackConsented: Boolean,
            wasLiveTrackReleased: Boolean,
            overrideWasLiveTrackReleased: Boolean,
            overrideWasLiveTrackReleasedValue: Boolean
        ): MapShareInfoModel {
            return MapShareInfoModel(
                mapShareConsented,
                mapShareVisible && !liveTrackVisible,
                mapShareUrl,
                if (overrideWasLiveTrackReleased) {
                    overrideWasLiveTrackReleasedValue
                } else {
                    wasLiveTrackReleased
                },
                liveTrackVisible,
                liveTrackConsented,
                liveTrackUrl
            )
        }

        /**
         * Removes all ten preferences, web sync and both overrides included; being in the
         * companion, it can reach the store's private fields. Afterwards each get() returns its
         * default, so web sync reads true again and URLs read as absent.
         */
        private fun deleteAllPreferences(store: DeveloperSettingsStore) {
            store.mapShareUrlPreference.delete()
            store.mapShareVisiblePreference.delete()
            store.mapShareConsentedPreference.delete()
            store.webSyncEnabledPreference.delete()
            store.liveTrackVisiblePreference.delete()
            store.liveTrackConsentedPreference.delete()
            store.liveTrackShareUrlPreference.delete()
            store.wasLiveTrackReleasedPreference.delete()
            store.overrideWasLiveTrackReleasedPreference.delete()
            store.overrideWasLiveTrackReleasedValuePreference.delete()
        }
    }
}
