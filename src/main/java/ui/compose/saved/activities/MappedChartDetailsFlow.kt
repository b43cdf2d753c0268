/*
 * A cold flow that maps each tuple from the source into a ChartDetailsUiState through the view
 * model. Nothing runs until collect is called, and every collect starts a new collection of the
 * source with a new mapping collector.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartDetailsUiState
import app.activitysummary.XAxisOption
import app.library.entity.LineEntity
import app.talberen.AssetRecord
import optional.MaybeValue
import elevation.profile.ElevationDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.talberen.TalbeRen
import tuples.Tuple6
import ui.settings.units.DistanceSystem

class MappedChartDetailsFlow(
    private val source: Flow<Tuple6<LineEntity, MaybeValue<TalbeRen>, AssetRecord, DistanceSystem, XAxisOption, ElevationDataSource>>,
    private val model: ChartDetailsViewModel,
) : Flow<ChartDetailsUiState> {
    override suspend fun collect(collector: FlowCollector<ChartDetailsUiState>) {
        // Any exception thrown downstream while emitting comes back out of this collect call.
        source.collect(MappedChartDetailsCollector(collector, model))
    }
}
