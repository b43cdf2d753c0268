package app.map.support

import app.map2.MapConfigProvider
import ui.lineedit.CourseEditFragment

/** Adapts a [CourseEditFragment] host to the shared [MapConfigProvider] contract. */
object CourseEditHostAdapter {
    /**
     * Returns the same fragment instance through the interface.
     */
    @JvmStatic
    fun asHost(activity: CourseEditFragment): MapConfigProvider = activity
}
