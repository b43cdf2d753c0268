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

import lq.b_2

import rs.q_2
import rs.t_2

import ui.lineedit.CourseSegment

import vs.a_2

import io.reactivex.functions.Consumer

class MapLineEditObserver(
    private val lineIdGenerator: LineIdRegistry,
    private val mapLineFullResolutionController: MapLineController,
    private val mapLineStyleManager: LineStyleFactory,
) : LifecycleObserver {

    val linesSubject = b_2.S1<List<CourseSegment>>()
    private val editedLinesSubject = b_2.S1<List<CourseSegment>>()
    private val disposables = a_2()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        val hiddenStyle: MapLineInfo.Style = mapLineStyleManager.hiddenStyle
        val huntStyle: MapLineInfo.Style = mapLineStyleManager.huntStyle
        // hiddenStyle goes to non-straight segments and huntStyle to straight ones, passed to
        // buildEditStream in that order.
        val editStream = editedLinesSubject
            .N0{ buildEditStream(hiddenStyle, huntStyle, it) }
        disposables.a(
            editStream.i1(
                mapLineFullResolutionController.operationSink,
                Consumer<Throwable> { MapLineEditObserver.logError(it) })
        )
        // This is connected only after the edit stream is subscribed, so values from linesSubject
        // reach a subscriber that is already in place.
        disposables.a(linesSubject.h1(editedLinesSubject))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // Both subscriptions from start go into disposables, so pause drops them together and the
        // next resume builds them again.
        disposables.g()
    }

    // Merges the line styles of the edited segments with the geometry updates between consecutive edits.
    private fun buildEditStream(
        calculatedLineStyle: MapLineInfo.Style,
        straightLineStyle: MapLineInfo.Style,
        editPoints: q_2<List<CourseSegment>>
    ): t_2<MapLineController.LineOperation> {
        val editPointsWithEmpty = editPoints.f1(listOf())
        val lineUpdates = editPointsWithEmpty.pairWithPrevious().w0{
            buildLineUpdate(it)
        }
        val lineStyles = editPoints.w0{
            toLineStyles(calculatedLineStyle, straightLineStyle, it)
        }.f1(listOf())
            .y(mapLineFullResolutionController.createLineInfoTransform("line edit"))
        return q_2.y0(lineStyles, lineUpdates)
    }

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
                    // Ids come from lineIdGenerator keyed by segmentUuid, the same key
                    // toLineStyles uses, so a segment's geometry and style carry the same line id.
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
                    val id = lineIdGenerator.findLineId(line.segmentUuid) ?: lineIdGenerator.getOrAssignLineId(line.segmentUuid)
                    LineWithId(
                        segmentedLine = SegmentedLine.create(line.genericPoints?.map {
                            it.toGeoPoint2dDegrees()}.orEmpty()),
                        lineId = id,
                    )
                }
            }
        }
        // If no segment yields an update, this still sends an operation with an empty list.
        return MapLineController.LineOperation.LineDataUpdate(
            lineUpdates
        )
    }

    private fun toLineStyles(
        calculatedLineStyle: MapLineInfo.Style,
        straightLineStyle: MapLineInfo.Style,
        segments: List<CourseSegment>,
    ): List<MapLineInfo> {
        // Each segment gets exactly one style entry, in segment order, even if its geometry is not
        // in the update.
        return segments.map {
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
        private fun logError(it: Throwable) {
            timber.log.Timber.e(it)
        }
    }
}
