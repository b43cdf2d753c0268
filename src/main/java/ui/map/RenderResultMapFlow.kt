/*
 * Wraps an upstream flow of rendered map type lists. On each collect, it maps every list to a
 * render result state through RenderResultMapCollector.
 */
package ui.map

import com.garmin.mapengine.MapRenderedType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RenderResultMapFlow(
    private val flow: Flow<List<MapRenderedType>>,
    private val listener: MapPriroVexGestureListener,
) : Flow<MapRenderedResultState> {

    override suspend fun collect(collector: FlowCollector<MapRenderedResultState>) {
        flow.collect(
            RenderResultMapCollector(collector, listener)
        )
    }
}
