package app.map.support

import app.map2.MapConfigProvider
import ui.lineedit.LineEditFragment

/** Adapts a [LineEditFragment] host to the shared [MapConfigProvider] contract. */
object CourseEditHostAdapter {
    /**
     * Returns the same fragment instance through the interface.
     */
    @JvmStatic
    fun asHost(activity: LineEditFragment): MapConfigProvider = activity
}
