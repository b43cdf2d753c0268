/*
 * Lists the three library tabs with their position, icon and title resources, and maps a position
 * back to its tab.
 */
package ui.compose.saved.library

import androidx.annotation.DrawableRes
import com.garmin.android.apps.explore.R

enum class TabItem(val index: Int, @DrawableRes val iconResId: Int) {
    Data(0, R.drawable.ic_em_all_filing_box),
    Waypoints(1, R.drawable.ic_waypoint),
    Lines(2, R.drawable.ic_course);

    val titleResId: Int
        get() = when (this) {
            Data -> R.string.all_items_tab_title
            Waypoints -> R.string.collection_tab_label_waypoints
            Lines -> R.string.lines_tab_title
        }

    companion object {
        fun fromIndex(index: Int): TabItem? {
            // Matches the declared index rather than the ordinal; an index with no tab, such as 3
            // or -1, gives null.
            return entries.find { it.index == index }
        }
    }
}
