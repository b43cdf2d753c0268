package app.map.support

import app.map2.MapConfigProvider
import ui.details.activity.ActivityDetailsFragment

/** Adapts an [ActivityDetailsFragment] host to the shared [MapConfigProvider] contract. */
object ActivityDetailsHostAdapter {
    /**
     * No wrapper is made; the fragment is typed as the contract.
     */
    @JvmStatic
    fun asHost(fragment: ActivityDetailsFragment): MapConfigProvider = fragment
}
