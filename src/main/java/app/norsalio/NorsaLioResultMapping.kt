/*
 * Converts library collections and library items into search result models. Items get a location,
 * a subtitle of their collection names, a media type, and a line colour and icon chosen by whether
 * they are lines or waypoints.
 */
package app.norsalio

import app.library.entity.CollectionEntity
import app.library.entity.LibraryItem
import app.sync.model.toGeoCoordinateSystem
import com.garmin.explore.assets.LineColor
import com.garmin.explore.assets.Symbol
import display.assets.SymbolHelper
import geo3.CoordinateHelpers
import geo3.GeoUtils
import geomath.ParcelableGeoPoint2d
import ui.norsalio.MediaType
import ui.norsalio.NorsaLioResultModel

fun CollectionEntity.fromCollection(): NorsaLioResultModel {
    return NorsaLioResultModel(
        title = name,
        id = uuid.toString(),
        resultType = MediaType.COLLECTION
    )
}

fun LibraryItem.fromSearchItem(): NorsaLioResultModel {
    // Uses the empty point from GeoUtils when either latitude or longitude is missing.
    val location = if (latitude != null && longitude != null) ParcelableGeoPoint2d(latitude!!, longitude!!, coordinateSystem.toGeoCoordinateSystem()) else CoordinateHelpers.toParcelable(GeoUtils.getEmpty())
    val mediaType = when (this) {
        is LibraryItem.Line -> lineType.toMediaType()
        is LibraryItem.Waypoint -> MediaType.WAYPOINT
    }
    // The subtitle joins the item's collection names with ", ". Lines get a colour from their
    // colour index and their media type's icon. Waypoints get no colour and their symbol's icon,
    // or the media type icon when the helper returns null.
    return NorsaLioResultModel(
        location,
        name ?: "",
        collectionsNames.joinToString(", "),
        id = uuid.toString(),
        resultType = mediaType,
        lineColor = (this as? LibraryItem.Line)?.let { LineColor.findByRawIndex(it.colorIndex) },
        icon = when (this) {
            is LibraryItem.Line -> mediaType.iconResId
            is LibraryItem.Waypoint -> Symbol.fromRawValue(rawSymbol).let { SymbolHelper.iconRes(it) }
                ?: mediaType.iconResId
        }
    )
}
