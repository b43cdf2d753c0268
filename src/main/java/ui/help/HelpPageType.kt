/*
 * Maps each kind of help screen to a string resource for its toolbar title and an ordered list of
 * HelpPageItem entries that a screen hands to its list adapter, as CourseEditHelpFragment does
 * with COURSE_EDIT. Each constant overrides both abstract members in its own body, so a new
 * constant must supply both. The list order is the order the items are shown in.
 */
package ui.help

import androidx.annotation.StringRes
import com.garmin.android.apps.explore.R

/**
 * Help page types with their title labels and the lists of page items shown for them.
 */
enum class HelpPageType {
    /**
     * NONE keeps the generic help title but returns no items, so a list filled from it stays
     * empty.
     */
    NONE {
        override val titleRes: Int = R.string.label_help
        override fun getPageItems(): List<HelpPageItem> = emptyList()
    },
    /**
     * This is one of three constants with a title of its own; COURSE_EDIT and LINE_EDIT reuse the
     * generic help label.
     */
    SYNC_SETTINGS {
        override val titleRes: Int = R.string.title_sync_settings_help
        override fun getPageItems(): List<HelpPageItem> {
            return listOf(
                HelpPageItem.COLLECTION_PRIMARY,
                HelpPageItem.COLLECTION_ADD_TO_DEVICE,
                HelpPageItem.COLLECTION_WARNING
            )
        }
    },
    COURSE_EDIT {
        override val titleRes: Int = R.string.label_help
        override fun getPageItems(): List<HelpPageItem> {
            return listOf(
                HelpPageItem.COURSE_EDIT_PLACE_POINT,
                HelpPageItem.COURSE_EDIT_CREATE,
                HelpPageItem.COURSE_EDIT_DELETE,
                HelpPageItem.COURSE_EDIT_MOVE_POINT,
                HelpPageItem.COURSE_EDIT_MOVE_ROUTE,
                HelpPageItem.COURSE_EDIT_SNAP_TO_PATH,
                HelpPageItem.COURSE_VIEW_TUTORIAL
            )
        }
    },
    LINE_EDIT {
        override val titleRes: Int = R.string.label_help
        override fun getPageItems(): List<HelpPageItem> {
            return listOf(
                HelpPageItem.LINE_EDIT_CREATE,
                HelpPageItem.LINE_EDIT_DELETE,
                HelpPageItem.LINE_EDIT_EDIT,
                HelpPageItem.LINE_EDIT_DETAILS,
                HelpPageItem.LINE_EDIT_UNDO,
                HelpPageItem.LINE_EDIT_REDO,
                HelpPageItem.LINE_EDIT_SNAP_ON,
                HelpPageItem.LINE_EDIT_SNAP_OFF
            )
        }
    },
    /**
     * LIVETRACK and LIVETRACK_UNRELEASED share the title and their first two items; only this
     * constant adds the LIVETRACK item.
     */
    LIVETRACK {
        override val titleRes: Int = R.string.title_tracking_help
        override fun getPageItems(): List<HelpPageItem> {
            return listOf(
                HelpPageItem.TRACKING,
                HelpPageItem.MAPSHARE,
                HelpPageItem.LIVETRACK
            )
        }
    },
    /**
     * This is LIVETRACK without its last item, so the tracking and MapShare items keep the same
     * order in both.
     */
    LIVETRACK_UNRELEASED {
        override val titleRes: Int = R.string.title_tracking_help
        override fun getPageItems(): List<HelpPageItem> {
            return listOf(
                HelpPageItem.TRACKING,
                HelpPageItem.MAPSHARE
            )
        }
    },
    PRESETS {
        override val titleRes: Int = R.string.navigation_title_presets_help
        override fun getPageItems(): List<HelpPageItem> {
            return listOf(HelpPageItem.PRESETS)
        }
    },
    DEVICE_NOT_LISTED {
        override val titleRes: Int = R.string.label_unsupported_device
        override fun getPageItems(): List<HelpPageItem> {
            return listOf(
                HelpPageItem.CONNECT_SUPPORTS_DEVICES,
                HelpPageItem.EARTHMATE_SUPPORTS_DEVICES
            )
        }
    },
    DEVICE_HELP {
        override val titleRes: Int = R.string.label_device_help
        override fun getPageItems(): List<HelpPageItem> {
            return listOf(
                HelpPageItem.DEVICE_HELP_DEVICE_UPDATES,
                HelpPageItem.DEVICE_HELP_SYNC_CURRENT_ACTIVITY
            )
        }
    },
    /**
     * Repeats DEVICE_HELP's two items in the same order and appends the guest item, under the same
     * device help title.
     */
    GUEST_DEVICE_HELP {
        override val titleRes: Int = R.string.label_device_help
        override fun getPageItems(): List<HelpPageItem> {
            return listOf(
                HelpPageItem.DEVICE_HELP_DEVICE_UPDATES,
                HelpPageItem.DEVICE_HELP_SYNC_CURRENT_ACTIVITY,
                HelpPageItem.DEVICE_HELP_GUEST
            )
        }
    };

    /**
     * The use-site target puts StringRes on the generated getter, so lint can check that callers
     * pass the Int where a string resource id is expected.
     */
    @get:StringRes
    abstract val titleRes: Int

    /**
     * Every constant returns a non-null list, which may be empty, and builds it anew on each call.
     */
    abstract fun getPageItems(): List<HelpPageItem>
}
