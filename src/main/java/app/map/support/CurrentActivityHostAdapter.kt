package app.map.support

import app.map2.MapConfigProvider
import ui.details.currentActivity.CurrentActivityFragment

/** Adapts a [CurrentActivityFragment] host to the shared [MapConfigProvider] contract. */
object CurrentActivityHostAdapter {
    /**
     * Returns the fragment typed as the contract, without wrapping.
     */
    @JvmStatic
    fun asHost(activity: CurrentActivityFragment): MapConfigProvider = activity
}
