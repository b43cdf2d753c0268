/*
 * Passes each emitted point unchanged into the view model's selected point state.
 */
package ui.compose.saved.activities

import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.flow.FlowCollector

class SelectedValueCollector (private val model: ChartDetailsViewModel) : FlowCollector<GeoPoint2dDegrees> {
    override suspend fun emit(value: GeoPoint2dDegrees) {
                model.selectedPointState.emit(value)
    }

}
