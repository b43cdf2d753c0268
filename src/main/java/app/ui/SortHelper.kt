/*
 * Computes a distance between two geo points, or null when either equals GeoUtils.empty. It also
 * reorders collection items by a SortPreference. Each sorting branch builds a new list with
 * sortedWith, which is a stable sort.
 */
@file:JvmName("SortHelper")

package app.ui

import app.collections.nav.CollectionItemModel
import app.settings3.VersionStringComparator
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.geoDistanceMeters
import qs.Distance
import ui.compose.util.SortPreference

fun getDateRange(start: GeoPoint2dDegrees, end: GeoPoint2dDegrees): Distance? {
    val empty = GeoUtils.empty
    return if (start == empty || end == empty) {
        null
    } else {
        Distance.b(start.geoDistanceMeters(end))
    }
}

fun List<CollectionItemModel>.sortItems(sortPreference: SortPreference): List<CollectionItemModel> {
    // Preferences without a branch return the receiver list itself, unsorted.
    return when (sortPreference) {
        // The arguments are swapped, so a later editDate sorts earlier.
        SortPreference.LastModified -> sortedWith(
            Comparator { first, second ->
                compareValues(second.editDate, first.editDate)
            }
        )
        SortPreference.Distance -> sortedWith(
            Comparator { first, second ->
                compareValues(first.distanceToCenter, second.distanceToCenter)
            }
        )
        SortPreference.NameAZ -> {
            val comparator = VersionStringComparator
            sortedWith(
                Comparator { first, second -> comparator.compare(first.name, second.name) }
            )
        }
        // Sorts A to Z and then reverses the whole result, so items with equal names also end up
        // in reverse input order.
        SortPreference.NameZA -> {
            val comparator = VersionStringComparator
            sortedWith(
                Comparator { first, second -> comparator.compare(first.name, second.name) }
            ).reversed()
        }
        else -> this
    }
}
