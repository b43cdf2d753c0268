/*
 * Collector that forwards only the showHelp flag of each state.
 */
package ui.lineedit

import kotlinx.coroutines.flow.FlowCollector

internal class ShowHelpMapCollector<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val state = value as LineEditState
        // Repeated identical flags are forwarded as well, since nothing here compares values.
        downstream.emit(state.showHelp)
    }
}
