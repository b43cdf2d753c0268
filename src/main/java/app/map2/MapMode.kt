/*
 * Names the three map orientation modes. Only the unlocked mode keeps a saved mode, and both
 * locked modes count as locked.
 */
package app.map2

import qs.Angle
import ui.map.SavedMapMode

sealed class MapMode {
    data class LockedCourseUpMode(val bearing: Angle?) : MapMode()
    object LockedNorthUpMode : MapMode()
    data class UnlockedMode(val bearing: Angle?, val savedMode: SavedMapMode) : MapMode()

    val isLocked: Boolean
        get() = when (this) {
            is UnlockedMode -> false
            LockedNorthUpMode, is LockedCourseUpMode -> true
        }
}
