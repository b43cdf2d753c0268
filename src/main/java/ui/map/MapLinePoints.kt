/*
 * Turns a line-point filter into a live list of map line points, and turns each point into map
 * annotations. setFilter pushes a filter into a behavior relay, and linePoints switches to a new
 * source for each filter, so only the latest filter's stream is followed. One filter loads every
 * point of one line with a chosen symbol mode and an optional selected index. Another gathers the
 * non-shaping points of filtered routes and courses, and the empty filter yields no points. The
 * suspend loaders build the same lists once from the current filter, without subscribing.
 */
package ui.map

import com.garmin.explore.library.datastore.LineType
import com.garmin.mapengine.MapAnnotationAtlasSymbol
import com.garmin.mapengine.MapAnnotationType
import geo.toGeoPoint2dDegrees
import app.library.entity.LibraryDao
import linedata.LineDataStore
import app.di.points.toSymbol
import com.jakewharton.rxrelay2.BehaviorRelay
import app.map.AnnotationIdRegistry
import app.map.MapAnnotation2
import app.map2.initialLinePointFilter
import io.reactivex.Flowable
import io.reactivex.Observable
import display.assets.WaypointNames
import ui.details.point.LinePointModel
import ui.details.point.LinePointUtils
import ui.map.mapsettings.collectionfilters.CollectionFilterRepository
import java.util.UUID

class MapLinePoints(
    private val collectionDao: LibraryDao,
    private val lineDataStore: LineDataStore,
    private val mapAnnotationIdGenerator: AnnotationIdRegistry,
    private val linePointUtils: LinePointUtils,
    private val collectionFilterRepository: CollectionFilterRepository,
    mapViewConfiguration: MapViewConfiguration
) {
    /**
     * Pairs a point model with how buildAnnotations picks its symbol and whether a highlight
     * annotation is drawn for it.
     */
    data class MapLinePoint(
        val model: LinePointModel,
        val symbolMode: SymbolMode,
        val shouldHighlight: Boolean
    )

    enum class SymbolMode {
        LINE_EDIT, USER_SELECTED
    }

    sealed class LinePointFilter {
        object EmptyFilter : LinePointFilter()
        object AllCollectionsFilter : LinePointFilter()
        /**
         * selected is compared with each point's linePointIndex to set shouldHighlight.
         */
        data class ShowLinePoints(val uuid: UUID, val symbolMode: SymbolMode, val selected: Int? = null) :
            LinePointFilter()
    }

    /**
     * The relay starts with the filter from the map view configuration, so linePoints emits before
     * setFilter is ever called.
     */
    private val filterRelay = BehaviorRelay.createDefault<LinePointFilter>(mapViewConfiguration.initialLinePointFilter())
    /**
     * replay(1).refCount() shares one upstream subscription among subscribers and hands new
     * subscribers the last list. It disconnects upstream when the last subscriber leaves.
     */
    val linePoints: Observable<List<MapLinePoint>> = filterRelay
        .switchMap { filter -> observeLinePoints(filter) }
        .replay(1)
        .refCount()

    /**
     * The relay is created with a default value, so getValue has a value here.
     */
    val currentFilter: LinePointFilter get() = filterRelay.getValue()!!

    // -----------------
    // Map Annotations
    // -----------------
    fun buildAnnotations(item: MapLinePoint): List<MapAnnotation2> {
        val model = item.model
        val symbolMode = item.symbolMode
        val pointSelectedOnLine = item.shouldHighlight
        val lineId = model.lineUuid.uuid
        val linePointId = model.linePointIndex
        // An existing id for this line and point index is reused, and getOrAssignId is called only
        // when getId finds none.
        val symbolId =
            mapAnnotationIdGenerator.getId(lineId, linePointId)
                ?: mapAnnotationIdGenerator.getOrAssignId(lineId, linePointId)
        val highlightAnnotation = if (pointSelectedOnLine) {
            val selectedSymbol = MapAnnotationAtlasSymbol.LINE_NODE_SELECTED.symbolName
            // Index -1 keys the selection marker by line alone, so the same highlight id is looked
            // up for whichever point of that line is selected.
            val annotationId = mapAnnotationIdGenerator.getId(lineId, -1)
                ?: mapAnnotationIdGenerator.getOrAssignId(lineId, -1)
            MapAnnotation2(
                point = model.point.toGeoPoint2dDegrees(),
                isAxisAligned = true,
                symbolName = selectedSymbol,
                annotationType = MapAnnotationType.WAYPOINT,
                annotationId = annotationId
            )

        } else {
            null
        }
        // In LINE_EDIT mode the symbol follows the point's position in the line. In USER_SELECTED
        // mode it comes from the point's own symbol, and a point without one gets no symbol
        // annotation.
        val symbolName = when (symbolMode) {
            SymbolMode.LINE_EDIT -> toSymbol(model.positionInLine).symbolName
            SymbolMode.USER_SELECTED -> model.symbol?.let { WaypointNames.nameFor(it) }
        }
        // Depth 2 is set only on the symbol annotation, while the highlight keeps the default
        // depth.
        val symbolAnnotation = symbolName?.let { name ->
            MapAnnotation2(
                point = model.point.toGeoPoint2dDegrees(),
                isAxisAligned = true,
                depth = 2,
                symbolName = name,
                annotationType = MapAnnotationType.WAYPOINT,
                annotationId = symbolId
            )
        }
        // For example, a selected USER_SELECTED point with no symbol yields only the highlight,
        // and an unselected LINE_EDIT point yields only its symbol.
        return listOfNotNull(highlightAnnotation, symbolAnnotation)
    }

    internal fun observeLinePoints(filter: LinePointFilter): Observable<List<MapLinePoint>> = when (filter) {
        // Emits a single empty list and then completes.
        LinePointFilter.EmptyFilter -> Flowable.just(emptyList<MapLinePoint>()).toObservable()
        is LinePointFilter.ShowLinePoints -> collectionDao.observeLine(filter.uuid)
            .map { lineEntity ->
                val points = lineDataStore.load(filter.uuid)
                LinePointModel.fromNamedLineData(lineEntity.uuid, points, linePointUtils.label)
            }.map { models ->
                models.map { model ->
                    MapLinePoint(model, filter.symbolMode, filter.selected == model.linePointIndex)
                }
            }.toObservable()

        is LinePointFilter.AllCollectionsFilter -> observeCollectionFilterLinePoints()
    }

    /**
     * Mirrors observeLinePoints as one-shot reads, and a line that fetchLine cannot find yields an
     * empty list.
     */
    private suspend fun loadLinePointsFromDatabase(filter: LinePointFilter): List<MapLinePoint> = when (filter) {
        LinePointFilter.EmptyFilter -> emptyList()

        is LinePointFilter.AllCollectionsFilter -> {
            loadMainMapLinePoints()
        }

        is LinePointFilter.ShowLinePoints -> {
            val lineEntity = collectionDao.fetchLine(filter.uuid)
            if (lineEntity != null) {
                val points = lineDataStore.load(filter.uuid)
                val models = LinePointModel.fromNamedLineData(lineEntity.uuid, points, linePointUtils.label)
                models.map { model ->
                    MapLinePoint(model, filter.symbolMode, filter.selected == model.linePointIndex)
                }
            } else {
                emptyList()
            }
        }
    }

    private fun observeCollectionFilterLinePoints(): Observable<List<MapLinePoint>> {
        return collectionFilterRepository.observeFilteredLines()
            .map { lowFidelityLines ->
                lowFidelityLines.filter {
                    // Only routes and courses contribute points, and other line types are dropped
                    // before any point data is loaded.
                    it.lineType in setOf(
                        LineType.ROUTE,
                        LineType.COURSE
                    )
                }
            }
            .map { entities ->
                entities.map { entity ->
                    val points = lineDataStore.load(entity.uuid)
                    val models = LinePointModel.fromNamedLineData(entity.uuid, points, linePointUtils.label)
                    // Shaping points are left out, and every remaining point gets the
                    // user-selected symbol with no highlight. The per-line lists are then
                    // flattened into one.
                    models.filterNot(LinePointModel::isShapingPoint).map { model ->
                        MapLinePoint(model, symbolMode = SymbolMode.USER_SELECTED, shouldHighlight = false)
                    }
                }.flatten()
            }
    }

    /**
     * Makes the same selection as observeCollectionFilterLinePoints, but reads the filtered lines
     * once through getFilteredLinesSuspend.
     */
    suspend fun loadMainMapLinePoints(): List<MapLinePoint> {
        val mainMapLines = collectionFilterRepository.getFilteredLinesSuspend().filter {
            it.lineType in setOf(LineType.ROUTE, LineType.COURSE)
        }
        val points = mainMapLines.map { entity ->
            val points = lineDataStore.load(entity.uuid)
            val models = LinePointModel.fromNamedLineData(entity.uuid, points, linePointUtils.label)
            models.filterNot(LinePointModel::isShapingPoint).map { model ->
                MapLinePoint(model, symbolMode = SymbolMode.USER_SELECTED, shouldHighlight = false)
            }
        }.flatten()
        return points
    }

    suspend fun loadCurrentLinePoints(): List<MapLinePoint> {
        // Captures the filter the relay holds at call time, so a setFilter made during the load
        // does not change its result.
        return loadLinePointsFromDatabase(currentFilter)
    }

    fun setFilter(value: LinePointFilter) {
        // Since linePoints uses switchMap, a new filter drops the stream of the previous one.
        filterRelay.accept(value)
    }
}
