/*
 * Collector that converts each received LineEditState's point to delete to GeoPoint2dDegrees,
 * wraps it with ConsentMapper and emits it downstream.
 */
package ui.lineedit

import optional.ConsentMapper
import optional.MaybeValue
import kotlinx.coroutines.flow.FlowCollector
import geo3.GeoPoint2dDegrees
import geo3.toGeoPoint2dDegrees

class PointToDeleteMap1Emit (
    val collector: FlowCollector<MaybeValue<GeoPoint2dDegrees?>>
) :  FlowCollector<LineEditState>
{
    override suspend fun emit(value: LineEditState) {
        val state = value
        // Conversion is skipped when there is no point, so null is wrapped.
        val maybePoint = ConsentMapper.wrap(state.pointToDelete?.toGeoPoint2dDegrees())
        collector.emit(maybePoint)
    }
}
