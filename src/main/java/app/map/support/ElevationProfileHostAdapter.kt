package app.map.support

import app.map2.MapConfigProvider
import ui.elevation.ElevationProfileFragment

/** Adapts an [ElevationProfileFragment] host to the shared [MapConfigProvider] contract. */
object ElevationProfileHostAdapter {
    /**
     * The fragment itself implements the contract and is returned directly.
     */
    @JvmStatic
    fun asHost(fragment: ElevationProfileFragment): MapConfigProvider = fragment
}
