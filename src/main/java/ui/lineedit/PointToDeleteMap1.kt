/*
 * Maps each upstream LineEditState to its point to delete, converted to GeoPoint2dDegrees and
 * wrapped by ConsentMapper, emitting once per upstream state.
 */
package ui.lineedit

import optional.ConsentMapper
import optional.MaybeValue
import geo3.GeoPoint2dDegrees
import geo3.toGeoPoint2dDegrees
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PointToDeleteMap1 (
    val upstream: Flow<LineEditState>
) :  Flow<MaybeValue<GeoPoint2dDegrees?>>
{
    override suspend fun collect(collector: FlowCollector<MaybeValue<GeoPoint2dDegrees?>>) {
        upstream.collect {
            val state = it
            // A state with no point to delete yields a wrapped null.
            val maybePoint = ConsentMapper.wrap(state.pointToDelete?.toGeoPoint2dDegrees())
            collector.emit(maybePoint)
        }
    }
}
