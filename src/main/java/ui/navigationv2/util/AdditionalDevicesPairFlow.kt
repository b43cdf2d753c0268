/*
 * Emits, for each upstream Int pair, whether each value is positive, by wrapping the downstream
 * collector in AdditionalDevicesPairCollector.
 */
package ui.navigationv2.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AdditionalDevicesPairFlow(
    private val upstream: Flow<Pair<Int, Int>>
) : Flow<Pair<Boolean, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<Boolean, Boolean>>) {
        upstream.collect(
            AdditionalDevicesPairCollector(collector)
        )
    }
}
