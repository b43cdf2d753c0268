/*
 * Flow of nullable counts built over a flow of lists. Each collect call collects the source again
 * and routes every list through a SearchListCountCollector, which turns it into its size or null.
 */
package ui.norsalio

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SearchListCountFlow(
    private val source: Flow<List<*>>,
    private val fragment: NorsaLioSearchFragment
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(SearchListCountCollector(collector, fragment))
    }
}
