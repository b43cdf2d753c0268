/*
 * Pulls the view state out of each card view-model state and emits only that to the wrapped
 * collector, keeping the source order.
 */
package ui.navigationv2.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import app.navigation.card.NavigationCardViewModelState
import app.navigation.card.NavigationViewState

class NavigationViewStateMapCollector(
    private val collector: FlowCollector<NavigationViewState>
) : FlowCollector<NavigationCardViewModelState> {

    override suspend fun emit(value: NavigationCardViewModelState) {
        collector.emit(value.viewState)
    }
}
