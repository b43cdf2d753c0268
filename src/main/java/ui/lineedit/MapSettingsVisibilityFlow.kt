/*
 * Each collect runs the upstream LineEditState flow through a MapSettingsVisibilityCollector, so
 * the caller sees one Boolean per upstream state.
 */
package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MapSettingsVisibilityFlow(private val upstream: Flow<LineEditState>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(MapSettingsVisibilityCollector(collector))
    }
}
