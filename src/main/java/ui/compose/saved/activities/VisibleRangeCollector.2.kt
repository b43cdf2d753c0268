package ui.compose.saved.activities

import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleRangeCollector(
    private val viewModel: ChartDetailsViewModel
) : FlowCollector<List<GeoPoint2dDegrees>> {
    /**
     * Every path point list goes straight to pathPointsState, including empty lists.
     */
    override suspend fun emit(value: List<GeoPoint2dDegrees>) {
        viewModel.pathPointsState.emit(value)
    }
}
