/*
 * Reads, writes and observes a boolean shared preference stored under china_map_mode.
 */
package app.map2

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Observable

class ChinaMapModePreference(
    private val rxSharedPreferences: RxSharedPreferences
) {
    private val rxPreference: Preference<Boolean> =
        rxSharedPreferences.getBoolean(PREFERENCE_KEY_IS_CHINA_MAP_MODE, true)

    fun isChinaMapMode(): Boolean = rxPreference.get()

    fun setChinaMapMode(value: Boolean) = rxPreference.set(value)

    /**
     * asObservable emits the current value on subscription and again on each later change.
     */
    fun observeChinaMapMode(): Observable<Boolean> = rxPreference.asObservable()

    companion object {
        const val PREFERENCE_KEY_IS_CHINA_MAP_MODE = "china_map_mode"
    }
}
