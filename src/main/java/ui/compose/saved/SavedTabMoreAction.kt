/*
 * Defines the actions offered in the saved tab's overflow menus and how each is drawn, with a
 * color, an icon and a default label per action. The companion object builds fixed menus that pair
 * an action with a label for its context, so the same action (say DELETE) reads differently for a
 * collection, an item, an activity, a waypoint or a line. Only the color lookup is composable,
 * because it reads the theme; the icon and label lookups can be called anywhere.
 */
package ui.compose.saved

import app.saved.actions.SavedMoreAction
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import theme.ThemeColors

enum class SavedTabMoreAction {
    EDIT,
    ADD_PHOTO,
    DELETE,
    REMOVE,
    GO,
    ADD_TO_COLLECTION,
    SHARE,
    EDIT_COORDINATES,
    EDIT_COURSE;

    @Composable
    fun getColor(): Color =
        when (this) {
            // DELETE and REMOVE share red, and every other action follows the theme's content
            // color.
            DELETE,
            REMOVE -> Color.Red
            else -> ThemeColors.contentColor()
        }

    fun getIconRes(): Int =
        when (this) {
            EDIT -> R.drawable.ic_edit_pen
            ADD_PHOTO -> R.drawable.ic_camera_outlined
            // DELETE and REMOVE share one bin icon, so only their labels tell them apart.
            DELETE,
            REMOVE -> R.drawable.ic_delete_bin_outlined
            GO -> R.drawable.ic_em_map_unlocked_black_24dp
            ADD_TO_COLLECTION -> R.drawable.ic_add_black_24dp
            SHARE -> R.drawable.ic_share_black_24dp
            EDIT_COORDINATES -> R.drawable.ic_edit_coordinates
            EDIT_COURSE -> R.drawable.ic_course
        }

    /**
     * These are default labels; the menu lists below pass their own label resource, which can
     * differ from this one.
     */
    fun getLabelRes(): Int =
        when (this) {
            EDIT -> R.string.button_title_edit
            ADD_PHOTO -> R.string.button_title_add_photo
            DELETE -> R.string.button_title_delete
            REMOVE -> R.string.button_title_remove
            GO -> R.string.button_label_go
            ADD_TO_COLLECTION -> R.string.navigation_title_add_to_collection
            SHARE -> R.string.label_share
            EDIT_COORDINATES -> R.string.navigation_title_edit_coordinates
            EDIT_COURSE -> R.string.label_edit_course
        }

    companion object {

        val collectionOptions: List<SavedMoreAction> =
            listOf(
                SavedMoreAction(EDIT, R.string.edit_collection_title),
                SavedMoreAction(DELETE, R.string.delete_collection_option_label),
            )

        /**
         * The library item menu holds both DELETE and REMOVE, and going by their labels one
         * deletes the item while the other removes it from a collection.
         */
        val libraryItemOptions: List<SavedMoreAction> =
            listOf(
                SavedMoreAction(EDIT, R.string.edit_item_option_label),
                SavedMoreAction(GO, R.string.navigate_to_item_option_label),
                SavedMoreAction(
                    ADD_TO_COLLECTION,
                    R.string.add_item_to_another_collection_option_label,
                ),
                SavedMoreAction(SHARE, R.string.share_item_option_label),
                SavedMoreAction(DELETE, R.string.delete_item_option_label),
                SavedMoreAction(REMOVE, R.string.remove_item_from_collection_option_label),
            )

        /**
         * Activities offer only deletion.
         */
        val activityOptions: List<SavedMoreAction> =
            listOf(SavedMoreAction(DELETE, R.string.delete_activity_option_label))

        val waypointOptions: List<SavedMoreAction> =
            listOf(
                SavedMoreAction(SHARE, R.string.share_waypoint_option_label),
                SavedMoreAction(DELETE, R.string.delete_waypoint_option_label),
            )

        // Only courses offer the edit-course option.
        fun getOptionsForLineType(lineType: LineType): List<SavedMoreAction> =
            when (lineType) {
                // For a COURSE the edit entry sits between share and delete; any other line type
                // gets only share and delete, still with the course labels.
                LineType.COURSE ->
                    listOf(
                        SavedMoreAction(SHARE, R.string.share_course_option_label),
                        SavedMoreAction(EDIT_COURSE, R.string.label_edit_course),
                        SavedMoreAction(DELETE, R.string.delete_course_option_label),
                    )
                else ->
                    listOf(
                        SavedMoreAction(SHARE, R.string.share_course_option_label),
                        SavedMoreAction(DELETE, R.string.delete_course_option_label),
                    )
            }
    }
}
