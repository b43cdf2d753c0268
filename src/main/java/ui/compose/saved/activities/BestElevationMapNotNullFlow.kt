/*
 * Wraps an upstream chart details flow so that each collect subscribes to it afresh and receives
 * only the non-null elevation chart infos.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartDetailsUiState
import app.activitysummary.ChartInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BestElevationMapNotNullFlow(private val flow: Flow<ChartDetailsUiState>) : Flow<ChartInfo.ElevationInfo>{
    override suspend fun collect(collector: FlowCollector<ChartInfo.ElevationInfo>) {
        flow.collect (BestElevationMapNotNullCollector(collector))
    }

}
