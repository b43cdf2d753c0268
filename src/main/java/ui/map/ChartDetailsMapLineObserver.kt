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

    private val subscriptions = vs.a_2()

    /**
     * Public input for callers; pointsSubject stays private.
     */
    val segmentSubject = lq.b_2.S1<List<GeoPoint2dDegrees>>()
    private val pointsSubject = lq.b_2.S1<List<GeoPoint2dDegrees>>()

    /**
     * Every operation uses this one fixed id, 0, so each new point list replaces the same line.
     */
    private val lineIndex = 0
    private val lineInfo =
        MapLineInfo(
            lineId = lineIndex,
            style = if (isForSavedTab) mapLineStyleManager.defaultStyle else mapLineStyleManager.selectedStyle,
            coordinateSystem = GeoCoordinateSystem.WGS84
        )

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        subscriptions.a(
            pointsSubject
                .w0(::buildOperations)
                .c0(::createOperationStream)
                .h1(mapLineController.operationSink)
        )

        subscriptions.a(
            segmentSubject
                .h1(pointsSubject)
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        subscriptions.g()
    }

    /**
     * SetLine is listed first so the line's id, style and coordinate system are declared before
     * its points arrive.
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

    private fun createOperationStream(operations: List<MapLineController.LineOperation>): rs.q_2<MapLineController.LineOperation> {
        return rs.q_2.q0(operations)
    }
}
