/*
 * Wraps three RxSharedPreferences entries: each property reads or writes its preference directly,
 * and each observe method exposes the same preference as an Observable, so a value written through
 * a setter reaches subscribers. Nothing is cached in the class; every get reads the stored value,
 * and when nothing is stored it gets the default given when the preference was created.
 */
package sync

import app.settings4.EnumConverter
import com.garmin.explore.sync.WebSyncSerializationFormat
import io.reactivex.Observable
import com.f2prateek.rx.preferences2.RxSharedPreferences

/**
 * Holds the developer overrides for the LiveTrack and MapShare release flags and the format used
 * for web sync. Both overrides default to false; the format defaults to Json.
 */
class TrackingStore(rxSharedPreferences: RxSharedPreferences) {
    private val liveTrackReleaseOverridePreference = rxSharedPreferences.getBoolean(KEY_LIVE_TRACK_RELEASE_OVERRIDE, false)
    private val mapShareReleaseOverridePreference = rxSharedPreferences.getBoolean(KEY_MAP_SHARE_RELEASE_OVERRIDE, false)
    /**
     * EnumConverter is given Json as its fallback and the full list of WebSyncSerializationFormat
     * values; the preference's own default is also Json.
     */
    private val webSyncSerializationFormatPreference = rxSharedPreferences.getObject(
        KEY_WEB_SYNC_SERIALIZATION_FORMAT,
        WebSyncSerializationFormat.Json,
        EnumConverter(WebSyncSerializationFormat.Json, WebSyncSerializationFormat.values())
    )

    var isLiveTrackReleaseOverridden: Boolean
        get() = liveTrackReleaseOverridePreference.get()
        set(value) {
            liveTrackReleaseOverridePreference.set(value)
        }

    var isMapShareReleaseOverridden: Boolean
        get() = mapShareReleaseOverridePreference.get()
        set(value) {
            mapShareReleaseOverridePreference.set(value)
        }

    var webSyncSerializationFormat: WebSyncSerializationFormat
        get() = webSyncSerializationFormatPreference.get()
        set(value) {
            webSyncSerializationFormatPreference.set(value)
        }

    /**
     * asObservable emits the stored value on subscription and then each later change.
     */
    fun observeLiveTrackReleaseOverride(): Observable<Boolean> = liveTrackReleaseOverridePreference.asObservable()

    fun observeMapShareReleaseOverride(): Observable<Boolean> = mapShareReleaseOverridePreference.asObservable()

    fun observeWebSyncSerializationFormat(): Observable<WebSyncSerializationFormat> =
        webSyncSerializationFormatPreference.asObservable()

    /**
     * Changing a key leaves any value saved under the old key unread, so the property falls back
     * to its default.
     */
    companion object {
        private const val KEY_LIVE_TRACK_RELEASE_OVERRIDE = "live_track_release_override"
        private const val KEY_MAP_SHARE_RELEASE_OVERRIDE = "map_share_release_override"
        private const val KEY_WEB_SYNC_SERIALIZATION_FORMAT = "web_sync_serialization_format"
    }
}
