/*
 * Suspending action that triggers an update on the listener's whereAmIUpdateWorker each time it is
 * invoked.
 */
package ui.map

import app.map2.MapPriroVexState
import kotlinx.coroutines.flow.FlowCollector

internal class StateUpdateAction(
    private val listener: MapPriroVexGestureListener
) {

    suspend operator fun invoke(
        collector: FlowCollector<MapPriroVexState>
    ) {
        listener.whereAmIUpdateWorker.update()
    }
}
