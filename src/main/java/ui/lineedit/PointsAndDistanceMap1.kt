/*
 * Turns each upstream LineEditState into a triple of the operation's points as GeoPoint2dDegrees,
 * its selected value and the total path length formatted with a unit name, one triple per state.
 */
package ui.lineedit

import app.courseedit.getPoints
import geo3.GeoPoint2dDegrees
import geo3.pathDistanceMeters
import geo3.toGeoPoint2dDegrees
import app.bearing.format.DisplayUnits
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PointsAndDistanceMap1 (
    val upstream: Flow<LineEditState>,
    val viewModel: LineEditSharedViewModel
) :  Flow<Triple<List<GeoPoint2dDegrees>, Int?, String>>
{
    override suspend fun collect(collector: FlowCollector<Triple<List<GeoPoint2dDegrees>, Int?, String>>) {
        upstream.collect {
            val state = it
            // Requires an operation state; a state without one throws here.
            val operationState = state.operationState!!
            val points = operationState.getPoints().map { it.toGeoPoint2dDegrees() }
            // Points of all segments are joined in order into one path, and segments whose
            // genericPoints is null are skipped.
            val distance = (
                operationState.courseSegments.mapNotNull {
                    it.genericPoints?.map { it.toGeoPoint2dDegrees() }
                }.flatten().pathDistanceMeters().meters
            )
            val distanceStr =
                viewModel.distanceFormatter.formatWithUnitName(
                    distance,
                    DisplayUnits.chooseDisplayUnit(state.distanceSystem, distance)
                )
            collector.emit(Triple(points, operationState.selected, distanceStr))
        }
    }
}
