/*
 * Converts each emitted list of (waypoint, depth) pairs into waypoint map annotations, one per
 * pair and in the same order. apply maps every upstream list through toAnnotations, which calls
 * toAnnotation for each pair. The annotation id comes from the shared AnnotationIdRegistry keyed
 * by the waypoint uuid, so the mapper keeps no id state of its own.
 */
package app.map2

import app.library.entity.WaypointEntity
import app.map.AnnotationIdRegistry
import app.map.MapAnnotation2
import com.garmin.explore.assets.Symbol
import com.garmin.mapengine.MapAnnotationType
import geo3.GeoUtils
import library.toCoordinates
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import display.assets.SymbolCodes
import display.assets.WaypointNames

class MapAnnotationMapper(
    mapAnnotationIdGenerator: AnnotationIdRegistry
) : ObservableTransformer<List<Pair<WaypointEntity, Int>>, List<MapAnnotation2>> {

    private val idGenerator = mapAnnotationIdGenerator

    private fun toAnnotations(upstream: List<Pair<WaypointEntity, Int>>): List<MapAnnotation2>{
        return upstream.map {
            toAnnotation(it.first, it.second)
        }
    }

    fun toAnnotation(item: WaypointEntity, depth: Int): MapAnnotation2 {
        val uuid = item.uuid
        // An id already registered for this uuid is reused, and getOrAssignId runs only when getId
        // returns null.
        val id = idGenerator.getId(uuid) ?: run {
            idGenerator.getOrAssignId(uuid)
        }
        // A waypoint without coordinates is placed at GeoUtils.empty, and a rawSymbol that is not
        // a valid index into SymbolCodes.symbols() falls back to Symbol.getDefault().
        return MapAnnotation2(
            point = toCoordinates(item) ?: GeoUtils.empty,
            depth = depth,
            symbolName = WaypointNames.nameFor(
                SymbolCodes.symbols().getOrNull(item.dataPart.rawSymbol) ?: Symbol.getDefault()
            ),
            annotationType = MapAnnotationType.WAYPOINT,
            annotationId = id,

            )
    }

    override fun apply(upstream: Observable<List<Pair<WaypointEntity, Int>>>): ObservableSource<List<MapAnnotation2>> {
        return upstream.map{
            toAnnotations(it)
        }
    }
}
