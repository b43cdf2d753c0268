package app.map.support

import app.map2.MapConfigProvider
import ui.messages.details.MessageDetailsFragment

/** Adapts a [MessageDetailsFragment] host to the shared [MapConfigProvider] contract. */
object MessageDetailsHostAdapter {
    /**
     * The fragment already implements the contract, so it is returned unchanged.
     */
    @JvmStatic
    fun asHost(activity: MessageDetailsFragment): MapConfigProvider = activity
}
