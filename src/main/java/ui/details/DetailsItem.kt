/*
 * Enumerates the actions offered as menu entries and gives each one the R.id of its menu item, so
 * code can turn an action into a view ID or match a menu ID back to an action by comparing it
 * against menuItemId.
 */
package ui.details

import com.garmin.android.apps.explore.R

enum class DetailsItem {
    FORWARD,
    EXPORT,
    EDIT,
    HELP,
    PLAYBACK,
    PROFILE,
    COPY_AS_TRACK,
    COPY_AS_COURSE,
    COPY_AS_ROUTE,
    RECALCULATE,
    COPY,
    SAVE_WAYPOINT,
    MAP,
    NAVIGATE,
    NAVIGATE_IN_REVERSE,
    POINTS,
    DELETE,
    SKIP_TUTORIAL,
    RENAME,
    EDIT_SYMBOL,
    EDIT_COLOR,
    EDIT_COORDINATES;

    /**
     * Computed on every access; each constant maps to a different R.id entry, so the mapping can
     * be reversed by searching values().
     */
    val menuItemId: Int
        get() {
            // The when has no else branch, so a new constant fails to compile until it is given an
            // ID here.
            return when (this) {
                FORWARD -> R.id.menuItemForward
                EXPORT -> R.id.menuItemExport
                EDIT -> R.id.menuItemEdit
                HELP -> R.id.menuItemHelp
                PLAYBACK -> R.id.menuItemPlayback
                PROFILE -> R.id.menuItemElevetionProfile
                COPY -> R.id.menuItemCopy
                COPY_AS_TRACK -> R.id.menuItemCopyAsTrack
                RECALCULATE -> R.id.menuItemRecalculateCourse
                COPY_AS_ROUTE -> R.id.menuItemCopyAsRoute
                COPY_AS_COURSE -> R.id.menuItemCopyAsCourse
                SAVE_WAYPOINT -> R.id.menuItemSaveWaypoint
                MAP -> R.id.menuItemMap
                NAVIGATE -> R.id.menuItemNavigate
                NAVIGATE_IN_REVERSE -> R.id.menuItemNavigateInReverse
                POINTS -> R.id.menuItemCoordinates
                DELETE -> R.id.menuItemDelete
                SKIP_TUTORIAL -> R.id.menuItemSkipTutorial
                RENAME -> R.id.menuItemRename
                EDIT_SYMBOL -> R.id.menuItemEditSymbol
                EDIT_COLOR -> R.id.menuItemEditColor
                EDIT_COORDINATES -> R.id.menuItemSolleZo
            }
        }
}
