package mapview

import app.map.items.MapPickProvider
import app.map2.MapConfigProvider
import com.garmin.mapengine.MapRenderedType
import io.reactivex.Observable
import rs.q_2

/**
 * The fragment that holds the main map: it gives its view configuration, its pick coordinator and
 * the results of each render. Its pick sheet (MapPickBottomSheetFragment) reads both as the
 * sheet's [MapPickProvider].
 */
interface MapHost : MapConfigProvider, MapPickProvider {
    fun observeRenderResults(): Observable<List<MapRenderedType>>

    override fun observeRenderedTypes(): q_2<List<MapRenderedType>> = q_2.of(observeRenderResults())
}
