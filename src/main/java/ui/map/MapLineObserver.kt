/*
 * Keeps the map engine's line layer and waypoint annotations in step with the library lines. From
 * resume to pause, one shared subscription to `mapLines.lines` splits into two branches. One sends
 * per-line style info to `mapLineController`. The other loads geometry only for lines whose
 * bounding rect meets the current projection rect, and turns waypoint activities into annotations.
 * A `scan` carries which lines are loaded, and at what points edit date, from step to step, so
 * only new, edited or vanished lines produce work. `createMapOperations` runs the same loader
 * logic once against the current projection and enqueues the result directly; both paths share the
 * line and annotation id registries.
 */
package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.inreach.model.assetTypeToCode
import com.garmin.explore.assets.Activity
import com.garmin.explore.assets.LineColor
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapAnnotationType
import com.garmin.mapengine.MapLineController
import geo3.CoordinateHelpers
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoRectUtils
import geo3.convertTo
import geo3.requiresConversion
import geomath.GeoCoordinateSystem
import geomath.SegmentedLine
import library.LibraryLineMapper
import library.LibraryLineUtils
import library.forModel
import linedata.LineDataStore
import app.collections2.LineSummaryRepository
import app.collections2.toLineModel
import app.map.AnnotationIdRegistry
import app.map.LineIdRegistry
import app.map2.LineStyleFactory
import app.map.LineWithId
import app.map.MapAnnotation2 as MapAnnotation
import app.map.MapAnnotationChange
import app.map.MapLineInfo
import app.map.ProjectionHolder
import app.map.RegionSettingsSource
import app.map.getMapCoordinateSystemTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import ui.collection.LibraryObjectModel.LibraryLineModel
import ui.details.point.LinePointModel
import java.util.Date
import java.util.UUID

class MapLineObserver(
    private val mapLines: MapLines,
    private val mapLineController: MapLineController,
    private val mapAnnotationController: MapAnnotationController,
    private val collectionDbToUiConverter: LibraryLineMapper,
    private val lineDataStore: LineDataStore,
    private val lineIdGenerator: LineIdRegistry,
    private val annotationIdGenerator: AnnotationIdRegistry,
    private val mapEnginePreferences: RegionSettingsSource,
    private val linePointDerivedDataManager: LineSummaryRepository,
    private val mapInstanceMbr: ProjectionHolder,
    private val mapLineStyleManager: LineStyleFactory
) : LifecycleObserver {

    /**
     * Holds the two subscriptions made in `start`. `stop` clears rather than disposes it, so the
     * container stays usable and the next resume can add fresh subscriptions.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Data class that holds a library line model along with its geographic bounding rect.
     * The bounding rect is used for spatial filtering and is computed by the linePointDerivedDataManager.
     */
    data class LibraryLineModelWithBoundingRect(
        val lineModel: LibraryLineModel,
        val boundingRect: GeoRect2?
    )

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        // `publish` lets both branches read one subscription to the lines source and the list
        // mapper. `share` then lets the two `filter` streams below split one run of the whole
        // pipeline instead of subscribing twice.
        val transformedLineModels: Observable<MapOperation> = mapLines.lines
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .compose(collectionDbToUiConverter.listMapper)
            .publish { filteredLineModels ->
                val linePointOperations = createLineOperationStream(filteredLineModels)
                    .flatMapIterable { it }

                // The style branch maps every model, visible or not, to a `MapLineInfo`. It starts
                // with an empty list so the controller's transform gets a value before the first
                // models arrive.
                val lineOperations = filteredLineModels
                    .map { models: List<LibraryLineModel> -> models.map { model -> toLineDisplayModel(model) } }
                    .startWith(emptyList<MapLineInfo>())
                    .compose(mapLineController.createLineInfoTransform("lines"))
                    .map { MapOperation.LineOperation(it) }

                // Both branches feed one stream of `MapOperation`; the two filters below separate
                // them again by subtype.
                Observable.merge<MapOperation>(lineOperations, linePointOperations)
            }
            .share()

        // Send annotations to `mapAnnotationController`
        val annotationOperations = transformedLineModels.filter { it is MapOperation.AnnotationOperation }
            .map { (it as MapOperation.AnnotationOperation).annotations }
            .compose(mapAnnotationController.coordinateProjector)
            .startWith(emptyList<MapAnnotation>())
            .compose(mapAnnotationController.diffOperator("annotations"))

        // Send LineData to `mapLineController`
        val lineOperations = transformedLineModels.filter { it is MapOperation.LineOperation }
            .map { (it as MapOperation.LineOperation).operation }

        // Errors are only logged. After an error the affected subscription has ended, and nothing
        // restarts it until the next resume calls `start` again.
        disposables.add(lineOperations.subscribe(mapLineController.operationSink, this::reportObservableError))
        disposables.add(annotationOperations.subscribe(mapAnnotationController.operationFlow, this::reportObservableError))
    }

    private fun reportObservableError(throwable: Throwable) {
        timber.log.Timber.e(throwable)
    }

    /**
     * This creates an Observable<List<Operation>> which is used to construct a LineData "snapshot"
     * along with a list of Annotations for the `LinePoints` associated with the line.
     */
    private fun createLineOperationStream(filteredLineModels: Observable<List<LibraryLineModel>>): Observable<List<MapOperation>> {
        // The empty start list lets `combineLatest` emit as soon as a projection arrives, before
        // any models do. `distinctUntilChanged` drops lists that are equal under data-class
        // equality, so unchanged models with unchanged rects cause no reload.
        val filteredModelWithRect = filteredLineModels
            .startWithArray(emptyList())
            .observeOn(io.reactivex.schedulers.Schedulers.io()).map { attachBoundingRects(it) }.distinctUntilChanged()

        // Any projection change or model change re-runs the loader. `scan` passes the previous
        // output in, so each step computes only the difference from what is already on the map.
        val loaders = Observable.combineLatest(mapInstanceMbr.projectionChanges, filteredModelWithRect) { a: GeoRect2, b: List<LibraryLineModelWithBoundingRect> -> LineLoaderInput(a, b) }
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .scan(
                LineLoaderOutput(),
                { prevOutputs: LineLoaderOutput, inputs: LineLoaderInput ->
                    return@scan computeLoaderOutput(inputs, prevOutputs)
                })

        // Steps with no pending line updates send nothing, not even annotations. Point changes
        // therefore reach the map only together with a line change.
        val loaderOutput = loaders.filter { output ->
            output.pendingUpdates.isNotEmpty()
        }.compose(createLoaderTransformer())
            .map { output ->
                val pointAnnotations = output.linePoints.mapNotNull { toAnnotation(it) }
                // Each step yields the line-data update first, then the full current list of point
                // annotations, not a delta.
                listOf(
                    MapOperation.LineOperation(
                        MapLineController.LineOperation.LineDataUpdate(output.pendingUpdates)
                    ),
                    MapOperation.AnnotationOperation(pointAnnotations),
                )
            }

        return loaderOutput
    }

    /**
     * Snapshot of one loader step's input: the visible map rect and every candidate line with its
     * rect.
     */
    data class LineLoaderInput(val mbr: GeoRect2, val filteredLines: List<LibraryLineModelWithBoundingRect>)
    /**
     * `loadedLines` maps each loaded line's uuid to the points edit date it had when loaded.
     * `pendingUpdates` are the geometry changes to send. `linePoints` are the waypoint points kept
     * for lines that are still visible.
     */
    data class LineLoaderOutput(
        val loadedLines: Map<UUID, Date?> = emptyMap(),
        val pendingUpdates: List<LineWithId> = emptyList(),
        val linePoints: List<LinePointModel> = emptyList()
    )

    /**
     * Example: earlier `loadedLines` is {A:d1, B:d2}, and now A (edit date d3) and C intersect the
     * rect. B is dropped and, if it has an id, gets an empty line. A and C are loaded. The result
     * is {A:d3, C:date}. A line whose data loads as null is still recorded as loaded, so it is not
     * retried until its edit date changes.
     */
    private fun computeLoaderOutput(
        inputs: LineLoaderInput,
        prevOutputs: LineLoaderOutput
    ): LineLoaderOutput {
        // Find the lines visible in the current input
        val lines = inputs.filteredLines.filter { lineModel ->
            val boundingRect = lineModel.boundingRect
            // A line with no bounding rect never counts as visible, so it is never loaded.
            boundingRect != null && GeoRectUtils.intersects(boundingRect, inputs.mbr)
        }.associateBy { it.lineModel.uuid }

        // Lines loaded before that are no longer visible
        val sceneLines = prevOutputs.loadedLines.keys - lines.keys

        // Compute lines that need processing (new lines or edit date changes)
        val linesToAdd = lines.filter { (uuid, lineModel) -> !prevOutputs.loadedLines.containsKey(uuid) || prevOutputs.loadedLines[uuid] != lineModel.lineModel.pointsEditDate }

        // Clear the lines that are no longer visible
        val removeLines = sceneLines.mapNotNull { id ->
            lineIdGenerator.findLineId(id)?.let { LineWithId(SegmentedLine.empty(), it) }
        }

        // Before mapping, load all the line data.  This allows us to use the loaded data
        // for two different things:
        // - Loading LinePoint annotations
        // - Converting to a LineData object
        val lineDataMap = linesToAdd.values.map { it.lineModel.uuid to lineDataStore.load(it.lineModel.uuid) }.toMap()

        // Map them to updates
        val mappedLines = linesToAdd.values.mapNotNull { libraryLineModel ->
            createPendingUpdate(
                libraryLineModel.lineModel,
                lineDataMap[libraryLineModel.lineModel.uuid]
            )
        }

        /**
         * Only lines that are new or edited in this step are scanned for waypoint points.
         */
        val newNonLibraryPoints = getAnnotationsForSinglePointActivity(linesToAdd, lineDataMap)

        // Remove duplicates
        val linePointsForChangedLineModels = (newNonLibraryPoints + prevOutputs.linePoints).distinctBy { it.lineUuid.uuid }

        // Drop the points of lines that are no longer visible
        val finalLinePoints = linePointsForChangedLineModels.filter { a ->
            sceneLines.contains(a.lineUuid.uuid).not()
        }

        /**
         * Stores the edit date each line had at load time. A later differing date, including a
         * change to or from null, triggers a reload.
         */
        val loadedLines = linesToAdd.mapValues { it.value.lineModel.pointsEditDate }

        /**
         * Removals are listed before new geometry within the same update.
         */
        return LineLoaderOutput(
            (prevOutputs.loadedLines + loadedLines) - sceneLines,
            removeLines + mappedLines,
            finalLinePoints
        )
    }

    /**
     * Keeps only activity models whose asset type equals the waypoint code. Each one that has
     * loaded data becomes point models keyed by the activity uuid and tagged with its colour
     * index. Line-like activities and other model types give none.
     */
    private fun getAnnotationsForSinglePointActivity(
        linesToAdd: Map<UUID, LibraryLineModelWithBoundingRect>,
        lineDataMap: Map<UUID, LineData?>
    ): List<LinePointModel> {
        return linesToAdd.values.asSequence()// ignore line-like activities
            .map { it.lineModel }
            .filterIsInstance<LibraryLineModel.Activity>()
            // ignore activities that aren't "waypoints"
            .filter { it.assetType != null && it.assetType == ExploreLibrarySyncService.AssetType.ASSET_TYPE_WAYPOINT.assetTypeToCode() }
            .flatMap { activity ->
                // Get the line data from the lineDataMap
                val lineData = lineDataMap[activity.uuid]
                if (lineData == null) return@flatMap emptySequence<LinePointModel>() // Skip if line data is null
                LinePointModel.fromAssetState(activity.uuid, activity.color.rawIndex, lineData).asSequence() // Use the iteration activity.uuid as key
            }
            .toList()
    }

    /**
     * Returns null when the data is missing or the built line has no positions. Such lines send no
     * update, though their id may already have been assigned by this call.
     */
    private fun createPendingUpdate(
        lineModel: LibraryLineModel,
        lineData: LineData?
    ): LineWithId? {
        if (lineData == null) {
            return null
        }
        val lineWithMeta = lineModel.forModel(lineData)
        val id = lineIdGenerator.findLineId(lineModel.uuid)
            ?: lineIdGenerator.getOrAssignLineId(lineModel.uuid)

        return if (lineWithMeta.segmentedLine.positions.isNotEmpty()) {
            LineWithId(lineWithMeta.segmentedLine, id)
        } else {
            null
        }
    }

    /**
     * Acts only on lines that already have a map id. It re-sends `AddLine` with a style built from
     * the new colour and the hunting-with-dogs flag set to false, whatever the line's activity.
     */
    fun updateLineColor(lineUuid: UUID, newColor: LineColor) {
        val id = lineIdGenerator.findLineId(lineUuid)
        if (id != null) {
            mapLineController.enqueue(
                MapLineController.LineOperation.AddLine(
                    line = MapLineInfo(
                        lineId = id,
                        style = mapLineStyleManager.getHuntLineStyle(newColor, false)
                    )
                )
            )
        }
    }

    /**
     * One-shot counterpart of the stream in `start`, reading the current lines once. The returned
     * count includes every operation, even an annotation operation with an empty list.
     */
    suspend fun createMapOperations(): Int {
        val currentLines = mapLines.getCurrentLinesSuspend().map { collectionDbToUiConverter.toLibraryLineModel(it) }
        val lineOps = loadOperations(currentLines)
        val lineModels = currentLines.map { toLineDisplayModel(it) }
        val lineInfoOps = mapLineController.computeLineInfoOperationsSuspend("lines", lineModels)
        val allOps = lineInfoOps.map { MapOperation.LineOperation(it) } + lineOps


        // Line operations are enqueued before annotations. Annotations are sent as plain
        // additions, with no diff against what the map already shows.
        mapLineController.enqueueAll(
            allOps.filter { it is MapOperation.LineOperation }.map { (it as MapOperation.LineOperation).operation }
        )

        // Flatten all annotation changes from all AnnotationOperations and enqueue them
        val annotationChanges = allOps.filter { it is MapOperation.AnnotationOperation }
            .flatMap { (it as MapOperation.AnnotationOperation).annotations }
            .map { MapAnnotationChange.Add(it) }

        mapAnnotationController.enqueueOperations(annotationChanges)

        return allOps.size
    }

    /**
     * Runs the loader against an empty previous output, so every visible line counts as new and
     * nothing is removed. No map coordinate-system conversion is applied to the updates on this
     * path. It returns either nothing or exactly two operations.
     */
    suspend fun loadOperations(filteredLineModels: List<LibraryLineModel>): List<MapOperation> {
        val lineModelsWithRects = attachBoundingRects(filteredLineModels)

        val projection = mapInstanceMbr.projection

        val loaderInput = LineLoaderInput(projection, lineModelsWithRects)
        val initialOutput = LineLoaderOutput()
        val loaderOutput = computeLoaderOutput(loaderInput, initialOutput)

        return if (loaderOutput.pendingUpdates.isNotEmpty()) {
            val pointAnnotations = loaderOutput.linePoints.mapNotNull { toAnnotation(it) }
            listOf(
                MapOperation.LineOperation(
                    MapLineController.LineOperation.LineDataUpdate(loaderOutput.pendingUpdates)
                ),
                MapOperation.AnnotationOperation(pointAnnotations),
            )
        } else {
            emptyList()
        }
    }

    /**
     * Summaries are fetched in one batch keyed by uuid and edit date, with a null edit date sent
     * as `Date(0)`. A model without a summary or bounds gets a null rect.
     */
    private fun attachBoundingRects(filteredLineModels: List<LibraryLineModel>): List<LibraryLineModelWithBoundingRect> {
        val boundingRects = linePointDerivedDataManager.summarizeBatch(filteredLineModels.map {
            LineSummaryRepository.UuidEditDate(it.uuid, it.pointsEditDate ?: Date(0))
        })

        return filteredLineModels.map { model ->
            LibraryLineModelWithBoundingRect(
                model, boundingRects[model.uuid]?.bounds?.toLineModel()
            )
        }
    }

    /**
     * Wraps the two kinds of map output so one stream can carry both; consumers split them by
     * subtype.
     */
    sealed class MapOperation {
        data class LineOperation(val operation: MapLineController.LineOperation) : MapOperation()
        data class AnnotationOperation(val annotations: List<MapAnnotation>) : MapOperation()
    }

    /**
     * Returns null when the point has no symbol name. Otherwise it builds a waypoint annotation,
     * reusing the line uuid's registered annotation id or assigning one.
     */
    fun toAnnotation(point: LinePointModel): MapAnnotation? {
        point.symbolRawName?.let {
            return MapAnnotation(
                point = CoordinateHelpers.toGeoPoint(point.point),
                symbolName = point.symbolRawName,
                depth = 2,
                isAxisAligned = true,
                annotationType = MapAnnotationType.WAYPOINT,
                annotationId = annotationIdGenerator.getId(point.lineUuid.uuid)
                    ?: annotationIdGenerator.getOrAssignId(point.lineUuid.uuid),
            )
        }
        return null
    }

    /**
     * Wraps `createLoaderOutput` so it can be used with `compose` in the loader pipeline.
     */
    private fun createLoaderTransformer() = ObservableTransformer<LineLoaderOutput, LineLoaderOutput> { upstream ->
        createLoaderOutput(upstream)
    }

    /**
     * Pairs each output with the current map coordinate system. Lines already in that system pass
     * through unchanged. Lines whose system needs conversion are converted point by point. Lines
     * in a system that differs but needs no conversion are replaced by an empty line.
     */
    private fun createLoaderOutput(upstream: Observable<LineLoaderOutput>): ObservableSource<LineLoaderOutput> {
        return upstream.compose(mapEnginePreferences.getMapCoordinateSystemTransformer<LineLoaderOutput>())
            .map { (loaderOutput: LineLoaderOutput, mapSrid: GeoCoordinateSystem) ->
                val newPendingUpdate = loaderOutput.pendingUpdates.map { lineWithId: LineWithId ->
                    if (lineWithId.mapCoordinateSystem != mapSrid) {
                        if (lineWithId.mapCoordinateSystem.requiresConversion(mapSrid)) {
                            lineWithId.copy(segmentedLine = SegmentedLine.create(lineWithId.segmentedLine.positions.map { point: GeoPoint2dDegrees ->
                                point.convertTo(
                                    mapSrid
                                )!!
                            }))
                        } else {
                            lineWithId.copy(segmentedLine = SegmentedLine.empty())
                        }
                    } else {
                        lineWithId
                    }
                }

                val result = loaderOutput.copy(pendingUpdates = newPendingUpdate)

                result

            }
    }

    /**
     * Clears both subscriptions on pause. Loader state from `scan` is lost with them, so the next
     * resume treats every visible line as new.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        disposables.clear()
    }

    /**
     * Reuses the line's registered id or assigns one. The style depends on colour and on whether
     * sport and sub-sport resolve to hunting with dogs. A model without a coordinate defaults to
     * WGS84.
     */
    private fun toLineDisplayModel(libraryLineModel: LibraryLineModel): MapLineInfo {
        val id = lineIdGenerator.findLineId(libraryLineModel.uuid)
            ?: lineIdGenerator.getOrAssignLineId(libraryLineModel.uuid)

        val isHuntingWithDogs = Activity.findBySportAndSubSport(
            libraryLineModel.sportCode,
            libraryLineModel.subSportCode
        ) == Activity.HUNTING_WITH_DOGS

        val style = mapLineStyleManager.getHuntLineStyle(libraryLineModel.color, isHuntingWithDogs)
        val coordinateSystem = libraryLineModel.coordinate?.coordinateSystem ?: GeoCoordinateSystem.WGS84

        return MapLineInfo(id, coordinateSystem = coordinateSystem, style = style)
    }


}
