/*
 * Turns a flow of unit events into a flow of old/new view-state pairs; each collection subscribes
 * to the source afresh and resolves every event through the model, skipping null results.
 */
package ui.navigationv2.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.navigation.card.NavigationViewState
import app.navigation.card.UnitEvent

class NavigationActionMapNotNullFlow(
    private val source: Flow<UnitEvent>,
    private val model: NavigationMasterFragmentViewModel
) : Flow<Pair<NavigationViewState, NavigationViewState>> {

    override suspend fun collect(collector: FlowCollector<Pair<NavigationViewState, NavigationViewState>>) {
        source.collect(NavigationActionMapNotNullCollector(collector, model))
    }
}
