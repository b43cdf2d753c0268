/*
 * Holds sync-related settings in RxSharedPreferences and answers the DeviceCapabilities questions
 * from them and from the active account. Three capabilities follow hasConnectData, which is true
 * only when the active account's connect data has the tester role; dual Bluetooth also needs the
 * historical-activities setting, and readiness for sync mirrors the reduce-chatter setting. Two
 * settings are also offered as shared change streams, and clearAsync resets all three keys.
 */
package app.settings3

import com.garmin.android.library.mobileauth.AuthenticationHelper

import app.settings4.EnumConverter

import devicefeatures.DeviceCapabilities

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

import io.reactivex.Completable
import io.reactivex.Observable

import ui.accountdetails.MapEnvironment

class SyncPreferences(rxSharedPreferences: RxSharedPreferences) : DeviceCapabilities {

    /**
     * Defaults to true, so isReadyForSync is true until the user turns reduced chatter off.
     */
    private val reduceSyncChatterPreference: Preference<Boolean> = rxSharedPreferences.getBoolean(
        REDUCE_SYNC_CHATTER,
        true
    )
    /**
     * Defaults to false, which keeps isDualBluetooth false even for tester accounts until it is
     * enabled.
     */
    private val syncHistoricalActivitiesPreference: Preference<Boolean> = rxSharedPreferences.getBoolean(
        SYNC_HISTORICAL_ACTIVITIES,
        false
    )
    /**
     * An unset or deleted key reads as DEFAULT_MAP_ENVIRONMENT, which is OFF.
     */
    private val mapEnvironmentPreference: Preference<MapEnvironment> = rxSharedPreferences.getObject(
        MAP_ENVIRONMENT,
        DEFAULT_MAP_ENVIRONMENT,
        EnumConverter(DEFAULT_MAP_ENVIRONMENT, MapEnvironment.values())
    )

    /**
     * Built once per instance, so every caller of the stream getters shares the same Observable
     * over the preference.
     */
    private val syncHistoricalActivitiesStream: Observable<Boolean> = syncHistoricalActivitiesPreference.asObservable()
    private val reduceSyncChatterStream: Observable<Boolean> = reduceSyncChatterPreference.asObservable()

    //region Read Sync Preferences
    fun isConnectUser() = hasConnectData()

    override val isAuthSupported: Boolean get() = hasConnectData()
    override val isSecurePairingSupported: Boolean get() = hasConnectData()
    /**
     * Example: a tester account with historical sync off gives false; both conditions must hold
     * for true.
     */
    override val isDualBluetooth: Boolean get() = hasConnectData() && isSyncHistoricalActivities
    override val isReadyForSync: Boolean get() = isReduceSyncChatter

    var isReduceSyncChatter: Boolean
        get() = reduceSyncChatterPreference.get()
        set(value) {
            reduceSyncChatterPreference.set(value)
        }

    val isSyncHistoricalActivities: Boolean
        get() = syncHistoricalActivitiesPreference.get()

    var mapEnvironment: MapEnvironment
        get() = mapEnvironmentPreference.get()
        set(value) {
            mapEnvironmentPreference.set(value)
        }

    fun readMapEnvironment(): MapEnvironment = mapEnvironment
    //endregion

    //region Observe Sync Preferences
    /**
     * Observe changes to the syncHistoricalActivities preference
     */
    fun getSyncHistoricalActivitiesStream(): Observable<Boolean> = syncHistoricalActivitiesStream

    /**
     * Observe changes to the reduceSyncChatter preference
     */
    fun getReduceSyncChatterStream(): Observable<Boolean> = reduceSyncChatterStream
    //endregion

    //region Write Sync Preferences
    /**
     * Clears the sync preferences.
     */
    fun clearAsync(): Completable = Completable.fromCallable {
        // Deferred until the Completable is subscribed; afterwards reads fall back to true, false
        // and OFF respectively.
        reduceSyncChatterPreference.delete()
        syncHistoricalActivitiesPreference.delete()
        mapEnvironmentPreference.delete()
    }

    fun updateReduceSyncChatter(isEnabled: Boolean) {
        // Goes through the property setter, which writes the same preference, so subscribers of
        // getReduceSyncChatterStream see the change.
        isReduceSyncChatter = isEnabled
    }

    fun updateSyncHistoricalActivities(isEnabled: Boolean) {
        // Written directly because isSyncHistoricalActivities has no setter; the change also
        // reaches getSyncHistoricalActivitiesStream.
        syncHistoricalActivitiesPreference.set(isEnabled)
    }

    fun updateMapEnvironment(environment: MapEnvironment) {
        mapEnvironment = environment
    }
    //endregion

    fun hasConnectData(): Boolean = AuthenticationHelper.getActiveAccount()?.connectData?.userHasMbTesterRole ?: false

    companion object {
        private const val REDUCE_SYNC_CHATTER = "reduce_sync_chatter"
        private const val SYNC_HISTORICAL_ACTIVITIES = "sync_historical_activities"
        private const val MAP_ENVIRONMENT = "map_environment"

        val DEFAULT_MAP_ENVIRONMENT = MapEnvironment.OFF
    }

}
