package ui.compose.saved.waypoint

import kotlinx.coroutines.flow.FlowCollector

internal class ZoomMapEmitter(
    private val collector: FlowCollector<Float>
) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        // Offset the incoming value by 0.4 and cap it at 1.
        val zoomLevel = (value.toFloat() + 0.4f)
            .coerceAtMost(1f)
        // For example, 0.3 gives about 0.7 and 0.8 gives 1; low values are never raised.
        collector.emit(zoomLevel)
    }
}
