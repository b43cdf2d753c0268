/*
 * Flattens a stream of card view-model states into their view states. It emits one view state per
 * upstream item, in the same order, with no filtering or deduplication.
 */
package ui.navigationv2.viewmodel

import app.navigation.card.NavigationCardViewModelState
import app.navigation.card.NavigationViewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NavigationViewStateFlow(
    private val upstream: Flow<NavigationCardViewModelState>,
) : Flow<NavigationViewState> {

    override suspend fun collect(collector: FlowCollector<NavigationViewState>) {
        return upstream.collect { navigationCardViewModelState ->
            collector.emit(navigationCardViewModelState.viewState)
        }
    }
}
