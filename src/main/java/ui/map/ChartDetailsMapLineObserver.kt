/*
 * Draws one fixed line on the map from point lists pushed into segmentSubject while the owner is
 * resumed. On resume, segmentSubject forwards into pointsSubject. Each list there becomes a
 * SetLine followed by a LineDataUpdate, sent in that order to the controller's sink. Pause clears
 * both subscriptions.
 */
package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.map2.LineStyleFactory
import app.map.LineWithId
import app.map.MapLineInfo

import com.garmin.mapengine.MapLineController

import geo3.GeoPoint2dDegrees

import geomath.GeoCoordinateSystem
import geomath.SegmentedLine

class ChartDetailsMapLineObserver(
    private val mapLineController: MapLineController,
    mapLineStyleManager: LineStyleFactory,
    isForSavedTab: Boolean
) : LifecycleObserver {

    private val subscriptions = io.reactivex.disposables.CompositeDisposable()

    /**
     * A BehaviorRelay keeps the latest list, so a resume replays it and redraws the line without a
     * new push.
     */
    val segmentSubject = com.jakewharton.rxrelay2.BehaviorRelay.create<List<GeoPoint2dDegrees>>()
    private val pointsSubject = com.jakewharton.rxrelay2.BehaviorRelay.create<List<GeoPoint2dDegrees>>()

    /**
     * The same id 0 ties the line info to its data update.
     */
    private val lineIndex = 0
    /**
     * The style is fixed at construction, either the default or the selected style depending on
     * isForSavedTab.
     */
    private val lineInfo =
        MapLineInfo(
            lineId = lineIndex,
            style = if (isForSavedTab) mapLineStyleManager.defaultStyle else mapLineStyleManager.selectedStyle,
            coordinateSystem = GeoCoordinateSystem.WGS84
        )

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        subscriptions.add(
            pointsSubject
                .map(::buildOperations)
                .flatMap(::createOperationStream)
                .subscribe(mapLineController.operationSink)
        )

        // Subscribed after the operations chain, so the replayed latest list already has a
        // consumer waiting in pointsSubject.
        subscriptions.add(
            segmentSubject
                .subscribe(pointsSubject)
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        subscriptions.clear()
    }

    /**
     * Re-sends the line info with every data update, so the line is set before its positions
     * arrive.
     */
    private fun buildOperations(points: List<GeoPoint2dDegrees>): List<MapLineController.LineOperation> {
        return listOf(
            MapLineController.LineOperation.SetLine(lineInfo),
            MapLineController.LineOperation.LineDataUpdate(
                listOf(
                    LineWithId(
                        segmentedLine = SegmentedLine.create(
                            positions = points
                        ),
                        lineId = lineIndex
                    )
                )
            )
        )
    }

    /**
     * fromIterable emits synchronously inside flatMap, which keeps SetLine ahead of
     * LineDataUpdate.
     */
    private fun createOperationStream(operations: List<MapLineController.LineOperation>): io.reactivex.Observable<MapLineController.LineOperation> {
        return io.reactivex.Observable.fromIterable(operations)
    }
}
