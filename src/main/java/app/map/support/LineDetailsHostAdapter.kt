package app.map.support

import app.map2.MapConfigProvider
import ui.details.line.LineDetailsFragment

/** Adapts a [LineDetailsFragment] host to the shared [MapConfigProvider] contract. */
object LineDetailsHostAdapter {
    /**
     * Returns the fragment typed as the contract, without wrapping.
     */
    @JvmStatic
    fun asHost(activity: LineDetailsFragment): MapConfigProvider = activity
}
