/*
 * Collects everything gathered for one map pick: the request, what was hit on the map, nearby
 * waypoints, lines, track points, messages and asset streams, active lines, device names,
 * elevation and coordinate text, and which action buttons to show.
 */
package app.map.items

import app.bearing.format.Coordinate
import app.db.inreach.MessageContentWithThread
import app.map.MapPickResult
import app.sync4.AllContacts
import com.garmin.explore.activeline.database.ActiveLine
import di.providers.TrackPoint
import device.unit.UnitId
import geo3.GeoPoint2dDegrees
import measurement.Distance
import ui.collection.collectionitems.CollectionItemModel

data class MapPickInfo(
    val request: MapPickRequest,
    val mapPickResult: MapPickResult,
    val waypoints: List<CollectionItemModel>,
    val inReachTrackPoints: List<TrackPoint>,
    val lines: List<CollectionItemModel>,
    val activeRecordingLines: List<ActiveLine>,
    val activeNavigationLines: List<ActiveLine>,
    val deviceProductNames: Map<UnitId, String?>,
    val elevation: Distance?,
    val elevationString: String?,
    val coordinateString: Coordinate,
    val messages: List<MessageContentWithThread>,
    val allContacts: AllContacts,
    val assetStreams: List<MapPickAssetSummary>,
    val showNavigateButton: Boolean,
    val showSendLocationButton: Boolean,
) {
    /**
     * Computed on each read from the request's center, so it always follows the current request.
     */
    val summary: GeoPoint2dDegrees
        get() = request.geoCenter
}
