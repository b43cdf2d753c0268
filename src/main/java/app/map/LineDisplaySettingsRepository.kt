/*
 * Stores each setting under its own key, with its default taken from a fresh LineDisplaySettings.
 * The properties read and write the preferences directly. stream merges the five preference
 * observables into one LineDisplaySettings, settingsFlow is that stream as a Flow, and
 * tracksOnMapThresholdFlow follows the tracks threshold alone.
 */
package app.map

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Observable

/**
 * The line display settings, kept in the shared preferences given: each field is one stored value, read and written
 * through its property, and the flows hand on the stored values as they change, starting with the current ones.
 * Unset values read as LineDisplaySettings' defaults.
 */
class LineDisplaySettingsRepository(rxSharedPreferences: RxSharedPreferences) : LineDisplayPrefs {
    /**
     * Only supplies the default values passed to the preferences below; nothing reads it
     * afterwards.
     */
    private val defaults = LineDisplaySettings()
    private val showNamesPreference: Preference<Boolean> = rxSharedPreferences.getBoolean(KEY_SHOW_NAMES, defaults.showNames)
    private val showDistancesPreference: Preference<Boolean> =
        rxSharedPreferences.getBoolean(KEY_SHOW_DISTANCES, defaults.showDistances)
    private val showStatusPreference: Preference<Boolean> = rxSharedPreferences.getBoolean(KEY_SHOW_STATUS, defaults.showStatus)
    private val speedThresholdPreference: Preference<Int> =
        rxSharedPreferences.getInteger(KEY_SPEED_THRESHOLD, defaults.speedIndicatorThresholdInMph)
    private val tracksThresholdPreference: Preference<Int> =
        rxSharedPreferences.getInteger(KEY_TRACKS_THRESHOLD, defaults.tracksOnMapThresholdInMinutes)

    override var showNames: Boolean
        get() = showNamesPreference.get()
        set(value) = showNamesPreference.set(value)

    override var showDistances: Boolean
        get() = showDistancesPreference.get()
        set(value) = showDistancesPreference.set(value)

    override var speedIndicatorThresholdInMph: Int
        get() = speedThresholdPreference.get()
        set(value) = speedThresholdPreference.set(value)

    override var tracksOnMapThresholdInMinutes: Int
        get() = tracksThresholdPreference.get()
        set(value) = tracksThresholdPreference.set(value)

    override var showStatus: Boolean
        get() = showStatusPreference.get()
        set(value) = showStatusPreference.set(value)

    /**
     * Each read builds a new combined stream, so each collector subscribes to the preferences on
     * its own.
     */
    override val settingsFlow: Flow<LineDisplaySettings>
        get() = stream().asFlow()

    /**
     * Emits only when the tracks threshold changes, not when the other settings change.
     */
    override val tracksOnMapThresholdFlow: Observable<Int>
        get() = tracksThresholdPreference.asObservable()

    /**
     * combineLatest emits once every preference has given a value, then again on each change, with
     * the latest values of the others. The combiner reads values by position, and the list order
     * (names, distances, status, speed, tracks) differs from the property order. Moving an entry
     * without its index would put a value in the wrong field or fail the Boolean or Int cast.
     */
    override fun stream(): Observable<LineDisplaySettings> = 
        io.reactivex.Observable.combineLatest(
            listOf(
                showNamesPreference.asObservable(),
                showDistancesPreference.asObservable(),
                showStatusPreference.asObservable(),
                speedThresholdPreference.asObservable(),
                tracksThresholdPreference.asObservable(),
            )
        ) { values ->
            LineDisplaySettings(
                showNames = values[0] as Boolean,
                showDistances = values[1] as Boolean,
                showStatus = values[2] as Boolean,
                speedIndicatorThresholdInMph = values[3] as Int,
                tracksOnMapThresholdInMinutes = values[4] as Int,
            )
        }
    

    /**
     * These are the stored keys. Renaming one leaves the old value behind, and the setting reads
     * its default again.
     */
    private companion object {
        const val KEY_SHOW_NAMES = "line_display_show_names"
        const val KEY_SHOW_DISTANCES = "line_display_show_distances"
        const val KEY_SHOW_STATUS = "line_display_show_status"
        const val KEY_SPEED_THRESHOLD = "line_display_speed_indicator_threshold_mph"
        const val KEY_TRACKS_THRESHOLD = "line_display_tracks_on_map_threshold_minutes"
    }
}
