/*
 * Streams a GL map view's size into the view model. The Rx layout events are kept only when the
 * view has a nonzero width and height, mapped to width-height pairs, bridged to a coroutine flow,
 * and collected into layoutSizeState.
 */
package ui.compose.saved.activities

import android.opengl.GLSurfaceView
import com.jakewharton.rxbinding3.view.layoutChanges
import kotlinx.coroutines.rx2.asFlow

internal class LayoutChangesWatcher(
    private val map: GLSurfaceView,
    private val viewModel: ChartDetailsViewModel
) {
    suspend fun watch() {
        // Only layouts with a real size are passed on, as width to height
        val layoutSizeChanges = map
            .layoutChanges()
            .filter { hasSize(map, it) }
            .map { sizeOf(map, it) }

        // watch returns only when the layout event stream ends or the calling coroutine is
        // cancelled.
        layoutSizeChanges
            .asFlow()
            .collect(LayoutChangesCollector(viewModel))
    }

    companion object {
        private fun hasSize(view: GLSurfaceView, unit: Unit): Boolean {
            return view.width > 0 && view.height > 0
        }

        private fun sizeOf(view: GLSurfaceView, unit: Unit) =
            Pair(view.width, view.height)
    }
}
