/*
 * Flow of formatted total distances, built by collecting upstream states through
 * SegmentsDistanceMapCollector with the view model's formatter.
 */
package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SegmentsDistanceMapFlow(
    private val upstream: Flow<LineEditState>,
    private val viewModel: LineEditSharedViewModel,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // The view model is passed to every new collector, which reads its formatter on each
        // emission.
        upstream.collect(
            SegmentsDistanceMapCollector(collector, viewModel)
        )
    }
}
