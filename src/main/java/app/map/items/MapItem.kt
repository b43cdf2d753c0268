package app.map.items

import com.garmin.explore.activeline.database.ActiveLine
import app.bearing.format.Coordinate
import device.unit.UnitId
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import units.Distance
import units.DoubleMath
import ui.collection.collectionitems.CollectionItemModel
import ui.messages.models.AddressModel
import ui.messages.models.ThreadItemModel
import java.util.Date
import java.util.UUID

// The kinds of items that a list of map items can show.
sealed class MapItem {
    // UserData: Contains a single collection item.
    data class UserData(val collectionItemModel: CollectionItemModel) : MapItem()
    // InReachTrackPoint: Represents a timestamped track point from an inReach device.
    data class InReachTrackPoint(
        val deviceUnitId: UnitId,
        val timestamp: Date,
        val productName: String?,
        val position: GeoPoint2dDegrees?,
        val speed: DoubleMath?,
        val elevation: Distance?
    ) : MapItem()
    // Point: Represents a point on the map given by a coordinate.
    data class Point(val coordinateString: Coordinate, val elevation: String?) : MapItem()

    // NewWaypoint: Represents a new waypoint placed at a coordinate.
    data class NewWaypoint(
        val coordinate: GeoPoint2dDegrees,
        val elevation: Distance?
    ) : MapItem()

    // CurrentActivity: Represents the current activity of a device.
    data class CurrentActivity(
        val deviceUnitId: UnitId,
        val productName: String?
    ) : MapItem()
    // Navigation: Represents the active navigation line of a device.
    data class Navigation(
        val deviceUnitId: UnitId,
        val productName: String?,
        val lineType: ActiveLine.Type
    ) : MapItem()
    // Feature: A named map feature with its minimum bounding rectangle.
    data class Feature(val name: String, val mbr: GeoRect2) : MapItem()
    // InReachMessage: A message of an inReach thread.
    data class InReachMessage(
        val messageUuid: UUID,
        val category: Int,
        val content: String?,
        val addresses: List<AddressModel>,
        val thread: ThreadItemModel
    ) : MapItem()
    // Asset: Represents a summary of the assets at a pick location.
    data class Asset(val model: MapPickAssetSummary) : MapItem()
    // NavigationPoint: Represents a navigation point.
    data class NavigationPoint(
        val coordinate: GeoPoint2dDegrees,
        val elevation: Distance?
    ) : MapItem()
    // ReferencePoint: Represents a reference point.
    data class ReferencePoint(
        val coordinate: GeoPoint2dDegrees,
        val elevation: Distance?
    ) : MapItem()
}
