/*
 * Passes downstream only those Int pairs whose two halves are both non-null.
 */
package ui.navigationv2.util

import kotlinx.coroutines.flow.FlowCollector

class AdditionalDevicesNotNullPairCollector(
    private val collector: FlowCollector<Pair<Int, Int>>
) : FlowCollector<Pair<Int?, Int?>> {
    override suspend fun emit(value: Pair<Int?, Int?>) {
        val a = value.first
        val b = value.second

        // A pair such as (5, null) or (null, 3) is dropped without emitting.
        if (a != null && b != null) {
            collector.emit(Pair(a, b))
        }
    }
}
