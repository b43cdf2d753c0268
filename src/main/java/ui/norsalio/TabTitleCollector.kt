/*
 * Receives nullable counts and, for each one, updates the fragment's title for the tab at
 * tabPosition of tabType. A null count is passed through as it is.
 */
package ui.norsalio

import kotlinx.coroutines.flow.FlowCollector

class TabTitleCollector(
    private val fragment: NorsaLioSearchFragment,
    private val tabPosition: Int,
    private val tabType: TabType
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        fragment.updateTabTitleFor(tabPosition, tabType, value)
    }
}
