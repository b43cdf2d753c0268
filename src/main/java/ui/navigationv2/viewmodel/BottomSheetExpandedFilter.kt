/*
 * Wraps a Boolean flow so that each collection of it hands the downstream collector, wrapped in a
 * BottomSheetExpandedCollector, to the source flow.
 */
package ui.navigationv2.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BottomSheetExpandedFilter(@JvmField val source: Flow<Boolean>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(BottomSheetExpandedCollector(collector))
    }
}
