/*
 * Maps each Int pair to flags showing whether each value is above zero, so (0, 2) becomes (false,
 * true).
 */
package ui.navigationv2.util

import kotlinx.coroutines.flow.FlowCollector

class AdditionalDevicesPairCollector(
    private val collector: FlowCollector<Pair<Boolean, Boolean>>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        collector.emit(Pair(value.first > 0, value.second > 0))
    }
}
