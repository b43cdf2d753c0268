package ui.navigationv2.viewmodel

import app.navigation.card.UnitEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NavigationActionPreProcessFlow(
    private val source: Flow<UnitEvent>,
    private val viewModel: NavigationMasterFragmentViewModel
) : Flow<UnitEvent> {
    override suspend fun collect(collector: FlowCollector<UnitEvent>) {
        source.collect {
            // Each event passes through preProcessNavigationAction before the collector sees
            // it: one event in, one out.
            collector.emit(viewModel.preProcessNavigationAction(it))
        }
    }
}
