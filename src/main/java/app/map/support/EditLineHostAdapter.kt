package app.map.support

import app.map2.MapConfigProvider
import ui.compose.saved.line.EditLineFragment

/** Adapts an [EditLineFragment] host to the shared [MapConfigProvider] contract. */
object EditLineHostAdapter {
    /**
     * The fragment itself implements the contract and is returned directly.
     */
    @JvmStatic
    fun asHost(fragment: EditLineFragment): MapConfigProvider = fragment
}
