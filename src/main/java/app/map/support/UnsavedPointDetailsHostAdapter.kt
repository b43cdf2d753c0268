package app.map.support

import app.map2.MapConfigProvider
import ui.details.unsavedpoint.UnsavedPointDetailsFragment

/** Adapts an [UnsavedPointDetailsFragment] host to the shared [MapConfigProvider] contract. */
object UnsavedPointDetailsHostAdapter {
    /**
     * The fragment is the provider and is returned unchanged.
     */
    @JvmStatic
    fun asHost(activity: UnsavedPointDetailsFragment): MapConfigProvider = activity
}
