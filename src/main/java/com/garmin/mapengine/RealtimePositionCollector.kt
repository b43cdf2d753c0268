/*
 * Wraps each list of positions it receives in a PositionChange update and passes it downstream.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.FlowCollector

class RealtimePositionCollector<T>(
    private val downstream: FlowCollector<LanviMexOverlayViewModel.LanviMexUpdate2.PositionChange>,
) : FlowCollector<T> {
    /**
     * Only the List type is checked at runtime, because generics are erased, so element types are
     * not checked.
     */
    override suspend fun emit(value: T) = downstream.emit(
        LanviMexOverlayViewModel.LanviMexUpdate2.PositionChange(
            positions = value as List<AssetPosition>,
        )
    )
}
