package ui.compose.saved.activities

import app.activitysummary.ChartInfo
import elevation.profile.ElevationDataSource
import kotlinx.coroutines.flow.FlowCollector

class BestElevationSourceCollector(private val model: ChartDetailsViewModel) : FlowCollector<ChartInfo.ElevationInfo>{
    /**
     * Only the first best source is kept; later emissions are ignored until the state returns to
     * UnavailableElevationSource.
     */
    override suspend fun emit(value: ChartInfo.ElevationInfo) {
                // Only take the best source while no elevation source is available yet
                if (model.elevationDataSourceState.value == ElevationDataSource.UnavailableElevationSource) {
                    model.elevationDataSourceState.value = value.bestDataSource
                }
    }

}
