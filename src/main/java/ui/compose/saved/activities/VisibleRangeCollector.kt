package ui.compose.saved.activities

import app.activitysummary.ChartVisibleRange
import kotlinx.coroutines.flow.FlowCollector

class VisibleRangeCollector (private val model: ChartDetailsViewModel) : FlowCollector<ChartVisibleRange?> {
    override suspend fun emit(value: ChartVisibleRange?) {
        // Null ranges are dropped, so the subject only receives non-null values.
        value?.let {
            model.visibleRangeSubject.onNext(it)
        }
    }

}
