/*
 * Maps a flow of numbers to floats through a ZoomMapEmitter, which adds 0.4 and caps the result at
 * 1, so 0.3 becomes 0.7 and 0.8 becomes 1.
 */
package ui.compose.saved.waypoint

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ZoomMappedFlow(
    private val upstream: Flow<Number>,
) : Flow<Float> {
    override suspend fun collect(
        collector: FlowCollector<Float>
    ) {
        val emitter = ZoomMapEmitter(collector)
        upstream.collect(emitter)
    }
}
