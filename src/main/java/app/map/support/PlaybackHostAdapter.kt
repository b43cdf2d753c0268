package app.map.support

import app.map2.MapConfigProvider
import ui.collection.playback.PlaybackFragment

/** Adapts a [PlaybackFragment] host to the shared [MapConfigProvider] contract. */
object PlaybackHostAdapter {
    /**
     * The same fragment instance is returned through its interface.
     */
    @JvmStatic
    fun asHost(fragment: PlaybackFragment): MapConfigProvider = fragment
}
