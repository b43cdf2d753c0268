/*
 * Lists the sort orders the app offers and maps each one to string resources: a short label, a
 * detailed label, and an A–Z or Z–A label only for the two name orders. The companion object
 * exposes fixed subsets of these orders for each screen. Each getter returns the same shared set
 * instance every time it is called.
 */
package ui.compose.util

import androidx.annotation.StringRes
import com.garmin.android.apps.explore.R

enum class SortPreference {
    DateCreated,
    Distance,
    NameAZ,
    NameZA,
    ActivityType,
    LastModified,
    RecentlyAdded;

    /**
     * Only DateCreated and ActivityType get a shorter label here. Every other value falls back to
     * its detailed label, so NameAZ and NameZA both show the alphabetical label.
     */
    @StringRes
    fun getLabelRes(): Int {
        return when (this) {
            DateCreated -> R.string.sort_option_label_date
            ActivityType -> R.string.label_activity
            else -> getDetailedLabelRes()
        }
    }

    /**
     * Returns null for every value except NameAZ and NameZA, so callers must handle a missing
     * label.
     */
    @StringRes
    fun getAlphabeticalLabelRes(): Int? {
        return when (this) {
            NameAZ -> R.string.sort_option_label_az
            NameZA -> R.string.sort_option_label_za
            else -> null
        }
    }

    @StringRes
    fun getDetailedLabelRes(): Int {
        return when (this) {
            DateCreated -> R.string.sort_option_label_date_created
            Distance -> R.string.sort_option_label_distance
            NameAZ, NameZA -> R.string.sort_option_label_alphabetical
            ActivityType -> R.string.section_title_activity_type
            LastModified -> R.string.sort_option_label_last_modified
            RecentlyAdded -> R.string.sort_option_label_recently_added
        }
    }

    companion object {

        private val LIBRARY_SORT_OPTIONS = setOf(DateCreated, Distance, NameAZ, NameZA)
        private val COLLECTIONS_SORT_OPTIONS = setOf(LastModified, Distance, NameAZ, NameZA)
        private val ACTIVITIES_SORT_OPTIONS = setOf(DateCreated, Distance, ActivityType)
        private val COLLECTION_ITEMS_SORT_OPTIONS = setOf(DateCreated, Distance, NameAZ, NameZA, RecentlyAdded)

        fun getActivitiesSortOptions() = ACTIVITIES_SORT_OPTIONS

        fun getCollectionsSortOptions() = COLLECTIONS_SORT_OPTIONS

        fun getCollectionItemsSortOptions() = COLLECTION_ITEMS_SORT_OPTIONS

        fun getLibrarySortOptions() = LIBRARY_SORT_OPTIONS

    }
}
