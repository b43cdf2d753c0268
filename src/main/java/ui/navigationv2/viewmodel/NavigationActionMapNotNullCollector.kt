/*
 * Resolves each unit event into an old/new view-state pair through the view model, emitting
 * non-null pairs downstream and silently dropping events that resolve to null.
 */
package ui.navigationv2.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import app.navigation.card.NavigationViewState
import app.navigation.card.UnitEvent

class NavigationActionMapNotNullCollector(
    private val collector: FlowCollector<Pair<NavigationViewState, NavigationViewState>>,
    private val model: NavigationMasterFragmentViewModel
) : FlowCollector<UnitEvent> {

    override suspend fun emit(value: UnitEvent) {
        model.resolveViewStateTransition(value)?.let { collector.emit(it) }
    }
}
