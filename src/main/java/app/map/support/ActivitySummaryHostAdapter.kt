package app.map.support

import app.map2.MapConfigProvider
import ui.compose.saved.activities.ActivitySummaryFragment

/** Adapts an [ActivitySummaryFragment] host to the shared [MapConfigProvider] contract. */
object ActivitySummaryHostAdapter {
    /**
     * The fragment implements the contract and is returned unchanged.
     */
    @JvmStatic
    fun asHost(fragment: ActivitySummaryFragment): MapConfigProvider = fragment
}
