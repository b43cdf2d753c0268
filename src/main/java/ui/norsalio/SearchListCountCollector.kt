/*
 * Maps each emitted list to its size and sends that size downstream. If the fragment's
 * checkLatestSearches rejects the list, it sends null instead.
 */
package ui.norsalio

import kotlinx.coroutines.flow.FlowCollector

class SearchListCountCollector(
    private val collector: FlowCollector<Int?>,
    private val fragment: NorsaLioSearchFragment
) : FlowCollector<List<*>> {
    override suspend fun emit(value: List<*>) {
        // An empty list that passes the check yields 0, not null.
        val count = value.takeIf { fragment.checkLatestSearches(it) }?.size
        collector.emit(count)
    }
}
