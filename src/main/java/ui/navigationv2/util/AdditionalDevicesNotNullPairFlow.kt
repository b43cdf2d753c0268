/*
 * Wraps a nullable Int pair flow so that collectors see only pairs with both values set, filtered
 * by AdditionalDevicesNotNullPairCollector.
 */
package ui.navigationv2.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AdditionalDevicesNotNullPairFlow(
    private val upstream: Flow<Pair<Int?, Int?>>
) : Flow<Pair<Int, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<Int, Int>>) {
        upstream.collect(
            AdditionalDevicesNotNullPairCollector(collector)
        )
    }
}
