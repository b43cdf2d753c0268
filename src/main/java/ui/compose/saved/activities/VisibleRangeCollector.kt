package ui.compose.saved.activities

import app.activitysummary.ChartVisibleRange
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.flow.FlowCollector

class VisibleRangeCollector (private val model: ChartDetailsViewModel) : FlowCollector<ChartVisibleRange?> {
    override suspend fun emit(value: ChartVisibleRange?) {
        // Null ranges are dropped, so the subject only receives non-null values.
        value?.let {
            model.visibleRangeSubject.onNext(it)
        }
    }

    /**
     * The part of the line in the visible range: every path point list goes straight to
     * pathPointsState, including empty lists.
     */
    internal class PathPoints(
        private val viewModel: ChartDetailsViewModel
    ) : FlowCollector<List<GeoPoint2dDegrees>> {
        override suspend fun emit(value: List<GeoPoint2dDegrees>) {
            viewModel.pathPointsState.emit(value)
        }
    }
}
