/*
 * Exposes a stream of the map's rendered feature types and the coordinator that handles picks.
 */
package app.map.items

import com.garmin.mapengine.MapRenderedType
import io.reactivex.Observable
import ui.map.pick.MapPickCoordinator

interface MapPickProvider {
    fun observeRenderedTypes(): Observable<List<MapRenderedType>>
    fun getPickCoordinator(): MapPickCoordinator
}
