/*
 * Emits the isMapSettingsShown flag of every incoming LineEditState, one Boolean per state,
 * repeats included.
 */
package ui.lineedit

import kotlinx.coroutines.flow.FlowCollector

internal class MapSettingsVisibilityCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<LineEditState> {

    override suspend fun emit(value: LineEditState) {
        downstream.emit(value.isMapSettingsShown)
    }
}
