/*
 * Converts between ItemType, LineType and CollectionObjectReference types, and supplies the
 * comparators that sort CollectionItemModel lists. The conversions are plain one-to-one maps.
 * Sorting can go by colour, newest date, distance from the user, name, symbol or activity name.
 * Each comparator reads only fields that CollectionItemMapper has already set on the model.
 */
package app.collection.mapping

import com.garmin.explore.assets.Activity
import com.garmin.explore.assets.LineColor
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.LineType
import geo3.GeoPoint2dDegrees
import geo3.geoDistanceMeters
import geo3.toGeoPoint2dDegrees
import app.settings3.VersionStringComparator
import ui.collection.collectionitems.CollectionItemModel
import ui.collection.collectionitems.ItemType
import ui.collection.collectionitems.UUIDAndItemType

internal fun ItemType.toObjectType() = when (this) {
	ItemType.WAYPOINT -> CollectionObjectReference.Type.POINT
	ItemType.ROUTE -> CollectionObjectReference.Type.ROUTE
	ItemType.TRACK -> CollectionObjectReference.Type.TRACK
	ItemType.ACTIVITY -> CollectionObjectReference.Type.ACTIVITY
	ItemType.COURSE -> CollectionObjectReference.Type.COURSE
}

/**
 * Only the four line kinds have item types; any other LineType throws IllegalArgumentException.
 */
internal fun LineType.toItemType() = when (this) {
	LineType.ROUTE -> ItemType.ROUTE
	LineType.TRACK -> ItemType.TRACK
	LineType.ACTIVITY -> ItemType.ACTIVITY
	LineType.COURSE -> ItemType.COURSE
	else -> throw IllegalArgumentException("Wrong Collection Item Type")
}

/**
 * WAYPOINT has no line type and throws IllegalArgumentException.
 */
internal fun ItemType.toLineType() = when (this) {
	ItemType.ROUTE -> LineType.ROUTE
	ItemType.TRACK -> LineType.TRACK
	ItemType.ACTIVITY -> LineType.ACTIVITY
	ItemType.COURSE -> LineType.COURSE
	else -> throw IllegalArgumentException("Wrong Collection Item Type")
}

internal fun CollectionItemModel.toUuidAndItemType() =
	UUIDAndItemType(uuid, itemType)

/**
 * Items with no colour index sort as the default line colour.
 */
private val CollectionItemModel.lineColorOf get() = colorIndex ?: LineColor.DEFAULT.rawIndex

internal fun byColorComparator() = Comparator<CollectionItemModel> { lhs, rhs ->
	compareValues(lhs.lineColorOf, rhs.lineColorOf)
}

/**
 * The arguments are swapped, so later dates come first.
 */
internal fun byDateComparator() = Comparator<CollectionItemModel> { lhs, rhs ->
	compareValues(rhs.startOrCreationDate, lhs.startOrCreationDate)
}

/**
 * Both distances are computed again on every comparison.
 */
internal fun byDistanceComparator(userLocation: GeoPoint2dDegrees) =
	Comparator<CollectionItemModel> { lhs, rhs ->
		val lhsDistance =
			userLocation.geoDistanceMeters(lhs.position.toGeoPoint2dDegrees()).inMeters.toLong() * 1.0
		// Truncating to whole metres makes 12.3 m and 12.9 m both 12 and therefore equal.
		val rhsDistance =
			userLocation.geoDistanceMeters(rhs.position.toGeoPoint2dDegrees()).inMeters.toLong() * 1.0
		compareValues(lhsDistance, rhsDistance)
	}

/**
 * Missing names are compared as empty strings.
 */
internal fun byNameComparator(): Comparator<CollectionItemModel> {
	val comparator = VersionStringComparator
	return Comparator { lhs, rhs ->
		comparator.compare(lhs.name ?: "", rhs.name ?: "")
	}
}

/**
 * compareValues puts items with a null symbol before all others.
 */
internal fun byTypeComparator() = Comparator<CollectionItemModel> { lhs, rhs ->
	compareValues(lhs.rawSymbol, rhs.rawSymbol)
}

// Orders by the name of the activity matching sport and sub sport.
internal fun byActivityNameComparator() = Comparator<CollectionItemModel> { lhs, rhs ->

	fun sportNameOf(item: CollectionItemModel): String =
		item
			.takeIf { it.sport != null && it.subSport != null }
			?.let { Activity.findBySportAndSubSport(it.sport!!, it.subSport!!) }
			?.name ?: ""

	// An item with no sport or sub sport, or with no matching Activity, gets "" and so sorts
	// before named ones.
	compareValues(sportNameOf(lhs), sportNameOf(rhs))
}
