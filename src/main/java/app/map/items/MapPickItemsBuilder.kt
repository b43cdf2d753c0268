/*
 * Turns a MapPickInfo into the ordered rows of the map pick list. buildItems maps each kind of
 * gathered data to its MapItem variant and formats coordinate and elevation text with the caller's
 * unit settings. It then joins the groups in a fixed order. Geolocation preferences decide whether
 * the coordinate row appears, and the messages data source resolves thread addresses against the
 * contact list.
 */
package app.map.items

import app.bearing.format.CoordinateFormatter
import app.bearing.format.ElevationFormatter
import app.livetrack.toValidRange
import app.messages.mapping.toThreadItemModel
import com.garmin.explore.activeline.database.ActiveLine
import geo3.toGeoDatum
import geolocation.GeolocationManager
import measurement.Distance
import units.MetersPerSecond
import ui.messages.MessagesDataSource
import ui.settings.units.UnitSettings

class MapPickItemsBuilder(
    private val geolocationPreferences: GeolocationManager,
    private val messagesDataSource: MessagesDataSource,
    private val coordinateFormatter: CoordinateFormatter,
    private val elevationFormatter: ElevationFormatter,
) {

    /**
     * As a member extension, this can only be called where a MapPickItemsBuilder is in scope as a
     * receiver, e.g. with(builder) { info.buildItems(settings) }.
     */
    internal fun MapPickInfo.buildItems(
        unitSettings: UnitSettings,
    ): List<MapItem> {
        // Lines whose device is not ExploreCompatible, or has a null unit id, are dropped; the
        // product name is null when the map has no entry for that unit.
        val currentActivities = activeRecordingLines.mapNotNull { activeLine ->
            (activeLine.device as? ActiveLine.Device.ExploreCompatible)?.unitId?.let { unitId ->
                MapItem.CurrentActivity(unitId, deviceProductNames[unitId])
            }
        }

        val navigations = activeNavigationLines.mapNotNull { activeLine ->
            (activeLine.device as? ActiveLine.Device.ExploreCompatible)?.unitId?.let { unitId ->
                MapItem.Navigation(
                    deviceUnitId = unitId,
                    productName = deviceProductNames[unitId],
                    lineType = activeLine.type,
                )
            }
        }

        // Newest points come first; speed and altitude become Double values wrapped in units only
        // when present, otherwise null.
        val trackPoints = inReachTrackPoints.sortedByDescending { it.timestamp }.map {
            MapItem.InReachTrackPoint(
                deviceUnitId = it.deviceUnitId,
                productName = deviceProductNames[it.deviceUnitId],
                timestamp = it.timestamp,
                position = it.toValidRange(),
                speed = it.speedMetersPerSecond?.let { MetersPerSecond(it * 1.0) },
                elevation = it.altitudeMeters?.let { Distance(it * 1.0) },
            )
        }

        val userData = (lines + waypoints).map {
            MapItem.UserData(
                collectionItemModel = it,
            )
        }

        val newWaypoint = listOf(MapItem.NewWaypoint(summary, elevation))

        val hasChinaCountry = geolocationPreferences.hasChinaCountry()
        val coordinateString = coordinateFormatter.formatPoint(
            point = request.geoCenter,
            format = unitSettings.coordinateFormat,
            datum = unitSettings.datum.toGeoDatum(),
        )

        // These locals shadow the coordinateString and elevationString fields of MapPickInfo and
        // are freshly formatted from unitSettings; elevation text stays null when no elevation was
        // found.
        val elevationString = elevation?.let { elevation ->
            elevationFormatter.formatDecimalWithUnit(
                elevation.meters, unitSettings.distanceSystem
            )
        }

        // The coordinate row is only offered when the China country setting is off
        val otherPoints = if (!hasChinaCountry) {
            listOf(
                MapItem.Point(
                    coordinateString = coordinateString,
                    elevation = elevationString,
                )
            )
        } else {
            emptyList()
        }

        // Sorting happens before distinctBy, so for a shared title the lowest ordering wins; e.g.
        // A(2), B(1), A(0) yields A(0) then B(1).
        val features = mapPickResult.objects
            .sortedBy { it.ordering }
            .distinctBy { it.title }
            .map { mapPick ->
                MapItem.Feature(mapPick.title, mapPick.mbr)
            }

        val messages = this.messages.map { message ->
            MapItem.InReachMessage(
                messageUuid = message.messageUuid,
                category = message.messageCategory,
                content = message.messageContent,
                addresses = messagesDataSource.getAddressModelsForThread(
                    message.thread,
                    allContacts
                ),
                thread = message.thread.toThreadItemModel()
            )
        }
        val assets = assetStreams.map { assetStream ->
            MapItem.Asset(
                model = assetStream,
            )
        }

        // takeIf yields null when the flag is false and listOfNotNull drops it, so each button row
        // is either one item or absent.
        val navigationPoint = listOfNotNull(
            MapItem.NavigationPoint(summary, elevation).takeIf { showNavigateButton },
        )
        val referencePoint = listOfNotNull(
            MapItem.ReferencePoint(summary, elevation).takeIf { showSendLocationButton },
        )

        // This concatenation fixes the on-screen order: assets, device activity, track points,
        // messages, user data, the action and coordinate rows, then map features last.
        return assets + currentActivities + navigations + trackPoints + messages + userData + navigationPoint + newWaypoint + referencePoint + otherPoints + features
    }
}
