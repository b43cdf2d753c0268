package app.map.support

import app.map2.MapConfigProvider
import ui.accountdetails.DeveloperSettingsFragment

/** Adapts a [DeveloperSettingsFragment] host to the shared [MapConfigProvider] contract. */
object DeveloperSettingsHostAdapter {
    /**
     * The fragment is returned unchanged, typed as the interface.
     */
    @JvmStatic
    fun asHost(fragment: DeveloperSettingsFragment): MapConfigProvider = fragment
}
