/*
 * Collects line edits for a map overlay from any thread and applies them on the map thread.
 * Producers put LineOperation values on one shared concurrent queue, and enqueue and the sink
 * consumer also ask renderRequester for a refresh. doMapThreadWork first pushes a pending
 * visibility change, then opens an overlay edit and applies the queued operations.
 * createLineInfoTransform turns full line lists into only the operations that differ from the
 * previous list, after relabelling lines to the preferred coordinate system.
 */
package com.garmin.mapengine

import app.map.DirtyProperty
import app.map.LineWithId
import app.map.MapLineInfo
import app.map.MapOverlay
import app.map.MapOverlayProvider
import app.map.RegionSettingsSource
import app.map.MapRefreshable
import app.map.WeakDelegate
import app.map.drainQueue
import app.map.getMapCoordinateSystemTransformer
import app.map.pairWithPrevious
import geo3.PolylineStyle
import geo3.requiresConversion
import geomath.GeoCoordinateSystem
import geomath.SegmentedLine
import rx.Observable2
import rx.ObservableTransformer2
import functions.Consumer2
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

class MapLineController(private val mapEnginePreferences: RegionSettingsSource) :
    MapOverlayProvider<MapOverlay.LineOverlay> {

    /**
     * Each subclass is one queued edit, and doMapThreadWork has one branch per subclass.
     */
    sealed class LineOperation {
        class SetLine(val line: MapLineInfo) : LineOperation()
        class AddLine(val line: MapLineInfo) : LineOperation()
        class RemoveLine(val lineId: Int) : LineOperation()
        class LineDataUpdate(val lineData: List<LineWithId>) : LineOperation()
        class SegmentAttributes(val lineId: Int, val segmentIndex: Int, val attributes: Set<PolylineStyle>) :
            LineOperation()
        class SegmentRange(val lineId: Int, val segmentIndex: Int, val start: Int, val end: Int) :
            LineOperation()
    }

    /**
     * Shared with the hidden delegate; doMapThreadWork clears it with compareAndSet, so the
     * visibility update runs once per time the flag is set.
     */
    private val overlayPending = AtomicBoolean()
    var hidden: Boolean by DirtyProperty(overlayPending, false)
    /**
     * May be null; every refresh call uses a safe call, so no refresh is requested when it is
     * absent.
     */
    override var renderRequester: MapRefreshable? by WeakDelegate<MapRefreshable>()

    /**
     * Producers offer from any thread while the map thread drains it; the queue is first-in
     * first-out.
     */
    private val pendingOperations = ConcurrentLinkedQueue<LineOperation>()

    fun enqueue(operation: LineOperation.AddLine) {
        pendingOperations.offer(operation)
        renderRequester?.refresh()
    }

    /**
     * Unlike enqueue, this requests no refresh, so the operations wait for the next
     * doMapThreadWork call.
     */
    fun enqueueAll(operations: List<LineOperation>) {
        operations.forEach(pendingOperations::offer)
    }

    /**
     * Returns operations without queueing them; each line, after coordinate relabelling, becomes a
     * SetLine.
     */
    suspend fun computeLineInfoOperationsSuspend(
        tag: String, mapLinesInfo: List<MapLineInfo>
    ): List<LineOperation> =
        getMapLineInfoCoordinateSuspend(mapLinesInfo).map { line -> LineOperation.SetLine(line) }

    override fun doMapThreadWork(overlay: MapOverlay.LineOverlay, mapCoordinateSystem: GeoCoordinateSystem) {
        // compareAndSet reads and clears the flag in one step, so a change made after this point
        // stays pending for the next call.
        if (overlayPending.compareAndSet(true, false)) {
            overlay.setVisible(hidden)
        }

        // When beginEdit returns null the queue is not drained and the operations stay queued for
        // a later call.
        overlay.beginEdit()?.let { dataSource ->
            pendingOperations.drainQueue { operation ->
                when (operation) {
                    is LineOperation.SetLine -> {
                        // SetLine and AddLine are applied identically, each keyed by the line's
                        // own lineId.
                        overlay.addLine(operation.line, operation.line.lineId)
                    }

                    is LineOperation.AddLine -> {
                        overlay.addLine(operation.line, operation.line.lineId)
                    }

                    is LineOperation.RemoveLine -> {
                        overlay.removeLine(operation.lineId)
                        // Besides removing the line, an empty SegmentedLine is written to the data
                        // source under the same id.
                        dataSource.addSegment(SegmentedLine.empty(), operation.lineId, mapCoordinateSystem)
                    }

                    is LineOperation.SegmentRange -> {
                        dataSource.setVisibleRange(
                            operation.lineId, operation.segmentIndex, operation.start, operation.end
                        )
                    }

                    is LineOperation.SegmentAttributes -> {
                        dataSource.setAttributes(
                            operation.lineId, operation.segmentIndex, operation.attributes
                        )
                    }

                    is LineOperation.LineDataUpdate -> {
                        operation.lineData.forEach {
                            // Lines without positions are skipped
                            if (it.segmentedLine.positions.isNotEmpty()) {
                                dataSource.addSegment(it.segmentedLine, it.lineId, mapCoordinateSystem)
                            }
                        }
                    }
                }
            }
        }
    }

    private suspend fun getMapLineInfoCoordinateSuspend(mapLinesInfo: List<MapLineInfo>): List<MapLineInfo> {
        // Without a preferred system, the input list is returned as is.
        val preferredSystem = mapEnginePreferences.fetchCoordinateSystem() ?: return mapLinesInfo
        // The lambda never returns null, so every line is kept in order; only lines needing
        // conversion are copied with coordinateSystem replaced.
        return mapLinesInfo.mapNotNull { info ->
            if (info.coordinateSystem.requiresConversion(preferredSystem)) {
                info.copy(coordinateSystem = preferredSystem)
            } else {
                info
            }
        }
    }

    /**
     * Example: previous {1: A, 2: B} and current {2: B2, 3: C} give disposed {1}, new {3} and
     * changed [B2] when B2 does not equal B, emitted as RemoveLine(1), SetLine(C), AddLine(B2); an
     * unchanged line emits nothing.
     */
    fun createLineInfoTransform(
        tag: String
    ): ObservableTransformer2<List<MapLineInfo>, LineOperation> = ObservableTransformer2 { upstream ->
        upstream.compose(getMapLineInfoCoordinateTransformer())
            .map { it.indexByLineId() }
            .let { it.pairWithPrevious() }
            .flatMap { (previousItems, currentItems) ->
                val disposedLines = previousItems.keys - currentItems.keys
                val newLines = currentItems.keys - previousItems.keys
                // Lines present in both emissions whose info has changed
                val allInfos = currentItems.minus(newLines).values - previousItems.minus(disposedLines).values
                val disposedLineOps = previousItems.filterKeys { it in disposedLines }
                    .values.map { LineOperation.RemoveLine(it.lineId) }
                val newLineOps = currentItems.filterKeys { it in newLines }
                    .values.map { LineOperation.SetLine(it) }

                allInfos.map { LineOperation.AddLine(it) }.let { concreteNewLines ->
                    Observable2.fromIterable(disposedLineOps + newLineOps + concreteNewLines)
                }
            }
    }

    /**
     * Same relabelling as getMapLineInfoCoordinateSuspend, but the preferred system arrives paired
     * with each list, and there is no null fallback here.
     */
    private fun getMapLineInfoCoordinateTransformer(): ObservableTransformer2<List<MapLineInfo>, List<MapLineInfo>> =
        ObservableTransformer2 { upstream ->
            upstream.compose(mapEnginePreferences.getMapCoordinateSystemTransformer())
                .map { (lines, preferredSystem) ->
                    lines.mapNotNull { info ->
                        if (info.coordinateSystem.requiresConversion(preferredSystem)) {
                            info.copy(coordinateSystem = preferredSystem)
                        } else {
                            info
                        }
                    }
                }
        }

    val operationSink: Consumer2<LineOperation>
        get() = createOperationSink()

    /**
     * Each call builds a new consumer, and every one of them feeds the same queue and requests a
     * refresh.
     */
    fun createOperationSink(): Consumer2<LineOperation> = Consumer2 { operation ->
        pendingOperations.offer(operation)
        renderRequester?.refresh()
    }

    /**
     * indexByLineId uses associateBy, so when two lines share a lineId the later one wins and the
     * earlier one is ignored by the diff.
     */
    companion object {
        /**
         * @return Map of lineId to [MapLineInfo]
         */
        private fun List<MapLineInfo>.indexByLineId(): Map<Int, MapLineInfo> =
            associateBy { it.lineId }
    }
}
