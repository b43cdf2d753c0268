/*
 * Flow of the selected point in degrees as MaybeValue, produced by collecting upstream through
 * SelectedPointMapCollector.
 */
package ui.lineedit

import optional.MaybeValue
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SelectedPointMapFlow(
    private val upstream: Flow<LineEditState>
) : Flow<MaybeValue<GeoPoint2dDegrees>> {
    override suspend fun collect(collector: FlowCollector<MaybeValue<GeoPoint2dDegrees>>) {
        // A new mapping collector is created around the downstream for each collect call.
        upstream.collect(SelectedPointMapCollector(collector))
    }
}
