/*
 * Turns each six-part tuple of line, optional TalbeRen, asset record, distance system, x-axis
 * option and elevation source into one chart UI state, then passes that state downstream. Each
 * emission unpacks the tuple, works out the activity type from the line's sport and sub-sport, has
 * the view model build the state, and emits the result to the wrapped collector.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartDetailsUiState
import app.activitysummary.XAxisOption
import app.library.entity.LineEntity
import app.talberen.AssetRecord
import com.garmin.explore.assets.Activity
import optional.ConsentMapper
import optional.MaybeValue
import elevation.profile.ElevationDataSource
import kotlinx.coroutines.flow.FlowCollector
import app.talberen.TalbeRen
import tuples.Tuple6
import ui.settings.units.DistanceSystem

class MappedChartDetailsCollector(
    private val collector: FlowCollector<ChartDetailsUiState>,
    private val model: ChartDetailsViewModel,
) : FlowCollector<Tuple6<LineEntity, MaybeValue<TalbeRen>, AssetRecord, DistanceSystem, XAxisOption, ElevationDataSource>> {
    override suspend fun emit(value: Tuple6<LineEntity, MaybeValue<TalbeRen>, AssetRecord, DistanceSystem, XAxisOption, ElevationDataSource>) {
        // Destructuring follows the Tuple6 order, so the upstream combine must keep this same
        // order of values.
        val (lineEntity, stats, assetRecord, distanceSystem, xAxisOption, elevationDataSource) = value

        // Unknown sport combinations fall back to a generic activity
        val activityType = lineEntity.let { line ->
            Activity.findBySportAndSubSport(line.sport, line.subSport) ?: Activity.GENERIC
        }
        val chartDetailsUiState = model.buildViewState(
            lineEntity,
            ConsentMapper.toNullable(stats),
            assetRecord,
            distanceSystem,
            activityType,
            xAxisOption,
            elevationDataSource,
        )
        // Emit suspends until the downstream collector has finished, so tuples are mapped one at a
        // time in source order.
        collector.emit(chartDetailsUiState)
    }
}
