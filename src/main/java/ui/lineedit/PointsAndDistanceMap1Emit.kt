/*
 * Collector that turns each received LineEditState into a triple of the operation's points as
 * GeoPoint2dDegrees, its selected value and the formatted path length, then emits it downstream.
 */
package ui.lineedit

import app.courseedit.getPoints
import geo3.GeoPoint2dDegrees
import geo3.pathDistanceMeters
import geo3.toGeoPoint2dDegrees
import app.bearing.format.DisplayUnits
import kotlinx.coroutines.flow.FlowCollector

class PointsAndDistanceMap1Emit (
    val collector: FlowCollector<Triple<List<GeoPoint2dDegrees>, Int?, String>>,
    val viewModel: LineEditSharedViewModel
) :  FlowCollector<LineEditState>
{
    override suspend fun emit(value: LineEditState) {
        val state = value
        // Throws if the state has no operation state.
        val operationState = state.operationState!!
        val points = operationState.getPoints().map { it.toGeoPoint2dDegrees() }
        // Length over the points of all segments that have points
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
