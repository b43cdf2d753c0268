package mapview

import app.map.items.MapPickProvider
import app.map2.MapConfigProvider
import com.garmin.mapengine.MapRenderedType
import io.reactivex.Observable

/**
 * The fragment that holds the main map: it gives its view configuration, its pick coordinator and
 * the results of each render. Its pick sheet (MapPickBottomSheetFragment) reads both as the
 * sheet's [MapPickProvider].
 */
interface MapHost : MapConfigProvider, MapPickProvider {
    fun observeRenderResults(): Observable<List<MapRenderedType>>

    override fun observeRenderedTypes(): Observable<List<MapRenderedType>> = observeRenderResults()
}
