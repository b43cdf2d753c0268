package app.map.support

import app.map2.MapConfigProvider
import ui.compose.saved.line.LineDetailsFragment

/** Adapts the saved [LineDetailsFragment] host to the shared [MapConfigProvider] contract. */
object CompactLineDetailsHostAdapter {
    /**
     * The fragment is returned directly as the provider.
     */
    @JvmStatic
    fun asHost(fragment: LineDetailsFragment): MapConfigProvider = fragment
}
