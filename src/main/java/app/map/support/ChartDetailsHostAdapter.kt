package app.map.support

import app.map2.MapConfigProvider
import ui.compose.saved.activities.ChartDetailsFragment

/** Adapts a [ChartDetailsFragment] host to the shared [MapConfigProvider] contract. */
object ChartDetailsHostAdapter {
    /**
     * The fragment itself implements the contract and is returned as is, with no wrapper.
     */
    @JvmStatic
    fun asHost(fragment: ChartDetailsFragment): MapConfigProvider = fragment
}
