package app.map.support

import app.map2.MapConfigProvider
import ui.MainActivity

/** Adapts [MainActivity] to the shared [MapConfigProvider] contract. */
object MainActivityHostAdapter {
    /**
     * No wrapper is made; the activity is returned typed as the contract.
     */
    @JvmStatic
    fun asHost(activity: MainActivity): MapConfigProvider = activity
}
