package mapview

import app.map2.MapConfigProvider
import com.garmin.mapengine.MapRenderedType
import io.reactivex.Observable
import ui.map.pick.MapPickCoordinator

/**
 * The fragment that holds the main map: it gives its view configuration, its pick coordinator and
 * the results of each render.
 */
interface MapHost : MapConfigProvider {
    fun getPickCoordinator(): MapPickCoordinator

    fun observeRenderResults(): Observable<List<MapRenderedType>>
}
