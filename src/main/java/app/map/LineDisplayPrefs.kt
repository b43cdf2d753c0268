/*
 * Read-write display preferences for map lines, with changes published both as a coroutine Flow
 * and as RxJava Observables.
 */
package app.map

import kotlinx.coroutines.flow.Flow
import io.reactivex.Observable

interface LineDisplayPrefs {
    var showNames: Boolean
    var showDistances: Boolean
    var speedIndicatorThresholdInMph: Int
    var tracksOnMapThresholdInMinutes: Int
    var showStatus: Boolean
    val settingsFlow: Flow<LineDisplaySettings>
    val tracksOnMapThresholdFlow: Observable<Int>

    fun stream(): Observable<LineDisplaySettings>
}
