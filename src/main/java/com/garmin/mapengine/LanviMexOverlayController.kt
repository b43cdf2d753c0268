/*
 * Buffers map edits from any thread and applies them later on the map thread. Annotation actions
 * and line edits come in through their own sinks, and each sink offers to a concurrent queue, then
 * asks the render requester, if set, for a refresh. doMapThreadWork drains only the queue that
 * fits the overlay it is given, so each queue is emptied only by calls that pass an overlay of its
 * kind.
 */
package com.garmin.mapengine

import app.map.AnnotationAction
import app.map.DirtyProperty
import app.map.MapLineEdit
import app.map.MapOverlay
import app.map.MapOverlayProvider
import app.map.MapRefreshable
import app.map.WeakDelegate
import app.map.drainQueue
import geomath.GeoCoordinateSystem
import geomath.SegmentedLine
import functions.Consumer2
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Collects annotation and line operations in queues and applies them to the matching
 * overlay in [doMapThreadWork].
 */
class LanviMexOverlayController : MapOverlayProvider<MapOverlay> {

    private val hiddenState = AtomicBoolean()

    /**
     * Filled by routeSink and drained only when doMapThreadWork receives an AnnotationOverlay;
     * until then actions stay queued.
     */
    private val routeEvents = ConcurrentLinkedQueue<AnnotationAction>()
    /**
     * Filled by lineSink and drained only when a LineOverlay is passed in.
     */
    private val lineEvents = ConcurrentLinkedQueue<MapLineEdit>()

    val routeSink: Consumer2<AnnotationAction> = Consumer2 { event ->
        routeEvents.offer(event)
        renderRequester?.refresh()
    }

    val lineSink: Consumer2<MapLineEdit> = Consumer2 { edit ->
        lineEvents.offer(edit)
        renderRequester?.refresh()
    }

    private var hidden by DirtyProperty(hiddenState, false)

    override var renderRequester: MapRefreshable? by WeakDelegate()

    override fun doMapThreadWork(overlay: MapOverlay, mapCoordinateSystem: GeoCoordinateSystem) {
        // Any other overlay type leaves both queues untouched.
        when (overlay) {
            is MapOverlay.LineOverlay -> {
                lineEvents.drainQueue {
                    applyLineOperation(overlay, it, mapCoordinateSystem)
                }
            }

            is MapOverlay.AnnotationOverlay -> {
                routeEvents.drainQueue {
                    applyRouteOperation(overlay, it, mapCoordinateSystem)
                }
            }

            else -> {}
        }
    }

    // The "LineOperation ..." messages are built but not written anywhere.
    private fun applyLineOperation(
        overlay: MapOverlay.LineOverlay,
        operation: MapLineEdit,
        mapCoordinateSystem: GeoCoordinateSystem
    ) = when (operation) {
        is MapLineEdit.Insert -> {
            // Insert first registers the line info under its id, then opens an edit and adds all
            // points as one segment; when beginEdit returns null, the ?. call skips the segment
            // and the line stays without points.
            val lineId = operation.info.lineId
            "LineOperation Insert: $lineId "
            overlay.addLine(operation.info, lineId)
            overlay.beginEdit()?.addSegment(
                SegmentedLine.create(operation.points),
                lineId,
                mapCoordinateSystem
            )
        }

        is MapLineEdit.Append -> {
            val updateInfo = operation.updatedInfo
            // The id falls back to operation.id when the append brings no updated info; the info
            // is re-added only when present, while the points always go to operation.id.
            val lineId = updateInfo?.lineId ?: operation.id
            "LineOperation Append: $lineId"
            updateInfo?.let {
                overlay.addLine(it, it.lineId)
            }

            overlay.beginEdit()?.setPoints(operation.id, operation.points, mapCoordinateSystem)
        }

        is MapLineEdit.LineAttributes -> {
            val lineId = operation.lineId
            val segmentId = operation.segmentId
            val attributes = operation.attributes
            val text = attributes.map { it.range }.joinToString(",")
            "LineOperation Attributes: $lineId $segmentId $text"
            // The attributes pass through for the given line and segment, and nothing happens if
            // beginEdit returns null.
            overlay.beginEdit()?.setAttributes(lineId, segmentId, attributes)
        }

        is MapLineEdit.Remove -> {
            // Each id is removed with its own call, in list order.
            for (id in operation.ids) {
                "LineOperation Remove: $id"
                overlay.removeLine(id)
            }
        }

        is MapLineEdit.SetLineVisibility -> {
            "LineOperation visible: ${operation.visible}"
            overlay.setVisible(!operation.visible)
        }

        is MapLineEdit.SetLineSegmentVisibleRange -> {
            val lineId = operation.lineId
            val segmentId = operation.segmentId
            val startVisible = operation.start
            val endVisible = operation.end
            "LineOperation Visible Range: $lineId $segmentId $startVisible  $endVisible"
            // Start and end reach the overlay unchanged, and as with the other edits, the call is
            // dropped when beginEdit yields null.
            overlay.beginEdit()?.setVisibleRange(
                lineId,
                segmentId,
                startVisible,
                endVisible
            )
        }

        is MapLineEdit.NoOp -> {
            overlay.clearLines()
        }
    }

    /**
     * Turns one action into one overlay call per annotation; removal goes by each key's type and
     * annotation id and needs no coordinate system.
     */
    private fun applyRouteOperation(
        overlay: MapOverlay.AnnotationOverlay,
        operation: AnnotationAction,
        system: GeoCoordinateSystem
    ) = when (operation) {
        is AnnotationAction.Insert -> operation.annotations.forEach { annotation ->
            overlay.updateAnnotation(annotation, system)
        }

        is AnnotationAction.Remove -> operation.annotationKeys.forEach { key ->
            overlay.removeAnnotation(key.type, key.annotationId)
        }

        is AnnotationAction.Update -> operation.annotations.forEach { annotation ->
            overlay.addAnnotation(annotation, system)
        }
    }
}
