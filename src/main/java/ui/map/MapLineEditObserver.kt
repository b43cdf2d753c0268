/*
 * Turns lists of course segments into map line operations: each list pushed to linesSubject is
 * forwarded through editedLinesSubject, and while the lifecycle is resumed it is split into style
 * updates and geometry updates that are merged and sent to the line controller's operation sink.
 * Styles and geometry for a segment refer to the same line id, because both look the id up in the
 * registry by segment uuid. Pausing drops the subscriptions, but both relays keep their latest
 * list, which is replayed on the next resume.
 */
package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.map.LineIdRegistry
import app.map2.LineStyleFactory
import app.map.LineWithId
import app.map.MapLineInfo
import app.map.pairWithPrevious

import com.garmin.mapengine.MapLineController
import com.garmin.sync.RoutingMode

import geo.toGeoPoint2dDegrees
import geomath.GeoCoordinateSystem
import geomath.SegmentedLine

import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.Observable
import io.reactivex.ObservableSource

import ui.lineedit.CourseSegment

import io.reactivex.disposables.CompositeDisposable

import io.reactivex.functions.Consumer

class MapLineEditObserver(
    private val lineIdGenerator: LineIdRegistry,
    private val mapLineFullResolutionController: MapLineController,
    private val mapLineStyleManager: LineStyleFactory,
) : LifecycleObserver {

    /**
     * Callers push segment lists here; as a behavior relay it holds the latest list, so a list
     * pushed while paused still reaches the map on resume.
     */
    val linesSubject = BehaviorRelay.create<List<CourseSegment>>()
    private val editedLinesSubject = BehaviorRelay.create<List<CourseSegment>>()
    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        // hiddenStyle is passed as calculatedLineStyle and huntStyle as straightLineStyle, so
        // straight segments get huntStyle and all others get hiddenStyle.
        val hiddenStyle: MapLineInfo.Style = mapLineStyleManager.hiddenStyle
        val huntStyle: MapLineInfo.Style = mapLineStyleManager.huntStyle
        // publish shares one subscription to the relay between the style branch and the geometry
        // branch built in buildEditStream.
        val editStream = editedLinesSubject
            .publish{ buildEditStream(hiddenStyle, huntStyle, it) }
        // An error ends this subscription and is logged; the next resume subscribes again.
        disposables.add(
            editStream.subscribe(
                mapLineFullResolutionController.operationSink,
                Consumer<Throwable> { MapLineEditObserver.logError(it) })
        )
        // Connected only after the edit stream is subscribed, so every list from linesSubject,
        // including the latest one it replays at subscribe time, flows through the edit stream.
        disposables.add(linesSubject.subscribe(editedLinesSubject))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // clear, unlike dispose, leaves the container usable, so start can add new subscriptions
        // on the next resume.
        disposables.clear()
    }

    // Merges the line styles of the edited segments with the geometry updates between consecutive edits.
    private fun buildEditStream(
        calculatedLineStyle: MapLineInfo.Style,
        straightLineStyle: MapLineInfo.Style,
        editPoints: Observable<List<CourseSegment>>
    ): ObservableSource<MapLineController.LineOperation> {
        // The leading empty list becomes the old side of the first pair, so the first real list is
        // compared against no segments.
        val editPointsWithEmpty = editPoints.startWithArray(listOf())
        val lineUpdates = editPointsWithEmpty.pairWithPrevious().map{
            buildLineUpdate(it)
        }
        val lineStyles = editPoints.map{
            toLineStyles(calculatedLineStyle, straightLineStyle, it)
        }.startWithArray(listOf())
            .compose(mapLineFullResolutionController.createLineInfoTransform("line edit"))
        // Style and geometry operations are interleaved into one stream in the order each branch
        // emits them.
        return Observable.merge(lineStyles, lineUpdates)
    }

    /**
     * Builds one geometry update with a line for segments of the new list, each under the id
     * registered for its segment uuid.
     */
    private fun buildLineUpdate(pair: Pair<List<CourseSegment>, List<CourseSegment>>): MapLineController.LineOperation.LineDataUpdate {
        val oldLines = pair.first
        val newLines = pair.second
        val oldUuids = oldLines.map { it.segmentUuid }
        val newUuids = newLines.map { it.segmentUuid }
        val existingIds = oldUuids + newUuids
        val cache = oldLines
            .map{ it.segmentUuid to it }
            .toMap()
            .filterKeys { !existingIds.contains(it) }
        val lineUpdates = newLines.mapNotNull { line ->
            val cachedLine = cache[line.segmentUuid]
            when {
                cachedLine != null && cachedLine.genericPoints == line.genericPoints -> null
                // A straight segment without computed points is drawn from its start to its end point.
                line.genericPoints == null && line.routingMode == RoutingMode.Straight -> {
                    val id = lineIdGenerator.findLineId(line.segmentUuid) ?: lineIdGenerator.getOrAssignLineId(line.segmentUuid)
                    LineWithId(
                        segmentedLine = SegmentedLine.create(
                            listOf(
                                line.startPoint.toGeoPoint2dDegrees(),
                                line.endPoint.toGeoPoint2dDegrees(),
                            )
                        ),
                        lineId = id
                    )
                }

                else -> {
                    // Non-straight segments, and straight ones that carry computed points, are
                    // drawn through those points; if the points are null, the line is created from
                    // an empty list.
                    val id = lineIdGenerator.findLineId(line.segmentUuid) ?: lineIdGenerator.getOrAssignLineId(line.segmentUuid)
                    LineWithId(
                        segmentedLine = SegmentedLine.create(line.genericPoints?.map {
                            it.toGeoPoint2dDegrees()}.orEmpty()),
                        lineId = id,
                    )
                }
            }
        }
        return MapLineController.LineOperation.LineDataUpdate(
            lineUpdates
        )
    }

    private fun toLineStyles(
        calculatedLineStyle: MapLineInfo.Style,
        straightLineStyle: MapLineInfo.Style,
        segments: List<CourseSegment>,
    ): List<MapLineInfo> {
        return segments.map {
            // Example: a list with a Straight segment followed by a routed one yields two entries,
            // the first with straightLineStyle and the second with calculatedLineStyle, both in
            // WGS84.
            MapLineInfo(
                lineId = lineIdGenerator.findLineId(it.segmentUuid) ?: lineIdGenerator.getOrAssignLineId(it.segmentUuid),
                style = if (it.routingMode == RoutingMode.Straight) {
                    straightLineStyle
                } else {
                    calculatedLineStyle
                },
                coordinateSystem = GeoCoordinateSystem.WGS84
            )
        }
    }

    companion object {
        /**
         * Logs failures of the edit stream through Timber.
         */
        private fun logError(it: Throwable) {
            timber.log.Timber.e(it)
        }
    }
}
