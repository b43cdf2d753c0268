/*
 * Turns line and waypoint entities into LibraryItemModel rows and orders those rows by a
 * SortPreference. Both converters read a value in meters from getDateRange between a reference
 * point and the user location. They store that value as kilometers for sorting and as a
 * unit-formatted string for display, and they pass the creation date through formatMonthOrYear.
 * Sorting returns a new list for each handled option, and returns the receiver unchanged for any
 * other option.
 */
package app.library

import app.bearing.format.DistanceFormatter
import app.bearing.format.chooseDisplayUnit
import app.collection.mapping.toItemType
import app.library.entity.LineEntity
import app.library.entity.WaypointEntity
import app.settings3.VersionStringComparator
import app.ui.getDateRange
import com.garmin.explore.assets.LineColor
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.toParcelable
import app.ui.toGeoPoint
import ui.collection.collectionitems.ItemType
import ui.compose.saved.library.LibraryItemModel
import ui.compose.util.SortPreference
import ui.settings.units.DistanceSystem
import ui.stringformat.DateFormatter
import java.util.Date

fun List<LibraryItemModel>.sortLibraryItems(
    sortOption: SortPreference
): List<LibraryItemModel> {
    var items = this
    when (sortOption) {
        // Newest first: o2 is compared to o1, so a later dateCreated sorts ahead.
        SortPreference.DateCreated -> {
            items = items.sortedWith(Comparator { o1: LibraryItemModel, o2: LibraryItemModel ->
                compareValues(
                    o2.dateCreated,
                    o1.dateCreated
                )
            })
        }
        // Ascending kilometers, so the nearest item comes first; items whose distance was unknown
        // carry 0.0 and sort to the front.
        SortPreference.Distance -> {
            items = items.sortedWith(Comparator { o1: LibraryItemModel, o2: LibraryItemModel ->
                compareValues(
                    o1.distance,
                    o2.distance
                )
            })
        }
        // Names are ordered by VersionStringComparator, not by plain String compareTo.
        SortPreference.NameAZ -> {
            val comparator = VersionStringComparator
            items = items.sortedWith(Comparator { o1: LibraryItemModel, o2: LibraryItemModel ->
                comparator.compare(
                    o1.name,
                    o2.name
                )
            })
        }

        // This is the same ascending sort as NameAZ, then reversed, so names that compare equal
        // also swap their relative order.
        SortPreference.NameZA -> {
            val comparator = VersionStringComparator
            items = items.sortedWith(Comparator { o1: LibraryItemModel, o2: LibraryItemModel ->
                comparator.compare(
                    o1.name,
                    o2.name
                )
            }).reversed()
        }

        SortPreference.RecentlyAdded -> {
            // Items without a tag date count as added just now.
            val now = Date()
            // Date() is taken once, so every undated item gets the same value and undated items
            // compare equal to one another.
            items = items.sortedWith { o1: LibraryItemModel, o2: LibraryItemModel ->
                compareValues(
                    o2.tagCreatedDate ?: now,
                    o1.tagCreatedDate ?: now
                )
            }
        }

        else -> {}
    }
    return items
}

/**
 * startPoint drives the distance and centerPoint becomes the stored map point; tagCreatedDate is
 * passed through unchanged.
 */
fun LineEntity.toLibraryItem(
    userLocation: GeoPoint2dDegrees,
    distanceFormatter: DistanceFormatter,
    distanceSystem: DistanceSystem,
    dateFormatter: DateFormatter,
    startPoint: GeoPoint2dDegrees,
    centerPoint: GeoPoint2dDegrees,
    tagCreatedDate: Date? = null,
): LibraryItemModel {
    // A null result means no distance, so kilometers become 0.0 and the formatted text becomes
    // empty. For example, 2500 m is stored as 2.5.
    val distance = getDateRange(startPoint, userLocation)
    val distanceInKilometers = (distance?.let { it.meters } ?: 0.0) * 0.001
    val displayDistance = distance?.let {
        // The unit is chosen from the same meter value that is formatted, so the text and the
        // stored kilometers come from one measurement.
        distanceFormatter.formatWithUnitName(
            length = it.meters,
            displayUnit = distanceSystem.chooseDisplayUnit(it.meters)
        )
    }
    val lineColor = LineColor.getByRawIndexOrDefault(this.colorIndex)
    // A null entity name becomes an empty string, and the item type comes from lineType via
    // toItemType.
    return LibraryItemModel(
        uuid = this.uuid,
        name = this.name.orEmpty(),
        dateCreated = this.creationDate,
        dateCreatedFormatted = dateFormatter.formatMonthOrYear(this.creationDate),
        distance = distanceInKilometers,
        distanceFormatted = displayDistance.orEmpty(),
        type = this.lineType.toItemType(),
        lineColor = lineColor,
        centerPoint = centerPoint.toParcelable(),
        tagCreatedDate = tagCreatedDate,
    )
}

fun WaypointEntity.toWaypointItem(
    userLocation: GeoPoint2dDegrees,
    distanceFormatter: DistanceFormatter,
    distanceSystem: DistanceSystem,
    dateFormatter: DateFormatter,
    tagCreatedDate: Date? = null,
): LibraryItemModel {
    // A waypoint with no point falls back to GeoUtils.empty, which is used both for the distance
    // and as the stored center point.
    val geoPoint2d = this.toGeoPoint() ?: GeoUtils.empty
    // Distance is handled as in toLibraryItem: a null result gives 0.0 km and empty text.
    val distance = getDateRange(geoPoint2d, userLocation)
    val distanceInKilometers = (distance?.let { it.meters } ?: 0.0) * 0.001
    val displayDistance = distance?.let {
        distanceFormatter.formatWithUnitName(
            length = it.meters,
            displayUnit = distanceSystem.chooseDisplayUnit(it.meters)
        )
    }
    // Waypoints keep a symbol and note instead of a line color.
    return LibraryItemModel(
        uuid = this.uuid,
        name = this.name,
        dateCreated = this.creationDate,
        dateCreatedFormatted = dateFormatter.formatMonthOrYear(this.creationDate),
        distance = distanceInKilometers,
        distanceFormatted = displayDistance.orEmpty(),
        type = ItemType.WAYPOINT,
        rawSymbol = this.dataPart.rawSymbol,
        centerPoint = geoPoint2d.toParcelable(),
        notes = this.noteText,
        tagCreatedDate = tagCreatedDate,
    )
}
