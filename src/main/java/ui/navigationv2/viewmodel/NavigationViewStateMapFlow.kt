/*
 * Exposes a card view-model state flow as a flow of its view states; nothing is read from the
 * source until a collector subscribes.
 */
package ui.navigationv2.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.navigation.card.NavigationCardViewModelState
import app.navigation.card.NavigationViewState

class NavigationViewStateMapFlow(
    private val source: Flow<NavigationCardViewModelState>
) : Flow<NavigationViewState> {

    override suspend fun collect(collector: FlowCollector<NavigationViewState>) {
        source.collect(NavigationViewStateMapCollector(collector))
    }
}
