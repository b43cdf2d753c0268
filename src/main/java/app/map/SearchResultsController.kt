/*
 * Turns search result coordinates into search-pin annotations and tracks which one is selected.
 * setSearchResults publishes a fresh list through a BehaviorSubject, so new subscribers to results
 * get the latest list at once. selectNearestResult picks the pin nearest a point inside a
 * rectangle, swaps its symbol and depth, and republishes the list. selectedAnnotationId holds the
 * selected result's index, not its annotation id.
 */
package app.map

import com.garmin.mapengine.MapAnnotationAtlasSymbol
import com.garmin.mapengine.MapAnnotationType
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.containsPoint
import geo3.geoDistanceMeters
import geo3.isValid
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class SearchResultsController {
    /**
     * Starts with an empty list, so getValue() has a value even before any results are set.
     */
    private val resultsSubject = BehaviorSubject.createDefault(listOf<MapAnnotation2>())

    var selectedAnnotationId: Long? = null
        private set

    companion object {
        internal val searchPinGenericSymbol = MapAnnotationAtlasSymbol.MAP_SEARCH_PIN_GENERIC.symbolName
        internal val searchPinSelectedSymbol = MapAnnotationAtlasSymbol.MAP_SEARCH_PIN_SELECTED.symbolName
    }

    val results: Observable<List<MapAnnotation2>>
        get() = resultsSubject

    fun setSearchResults(results: List<GeoPoint2dDegrees>) {
        // Indexes are taken before invalid points are dropped, so each id keeps its position in
        // the input: for inputs valid, invalid, valid the ids are 1000000 and 1000002.
        val annotations = results.withIndex().filter { (_, item) -> item.isValid() }.map { (i, p) ->
            MapAnnotation2(
                point = p,
                isAxisAligned = true,
                symbolName = searchPinGenericSymbol,
                annotationType = MapAnnotationType.SEARCH_RESULT,
                annotationId = i + 1000000L,
            )
        }
        resultsSubject.onNext(annotations)
    }

    fun selectNearestResult(point: GeoPoint2dDegrees, mbr: GeoRect2): Long? {
        val currentAnnotations = resultsSubject.getValue()!!
        val filteredResults = currentAnnotations.filter { mbr.containsPoint(it.point) }
        // Only pins inside mbr are ranked, and on equal distances the earlier pin wins. When no
        // pin is inside, the result is null and both list and selection stay unchanged.
        val nearestResult = filteredResults.map {
            it.annotationId to point.geoDistanceMeters(it.point)
        }.minByOrNull {
            it.second
        }
        // Removing the offset turns the annotation id back into an index, so 1000002 gives 2.
        val selectedResultId = nearestResult?.first?.minus(1000000L)
        selectedResultId?.let {
            val newResults = resultsSubject.getValue()!!.map {
                val currentId = it.annotationId - 1000000L
                // The new pick is raised to depth 1 with the selected symbol, and the previous
                // pick returns to depth 0 with the generic symbol. Picking the same pin again hits
                // the first branch, so it stays selected.
                when {
                    currentId == selectedResultId -> it.copy(depth = 1, symbolName = searchPinSelectedSymbol)
                    currentId == selectedAnnotationId -> it.copy(depth = 0, symbolName = searchPinGenericSymbol)
                    else -> it
                }

            }
            selectedAnnotationId = selectedResultId
            resultsSubject.onNext(newResults)
        }

        return selectedResultId
    }
}
