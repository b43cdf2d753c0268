/*
 * Turns each waypoint details model on an Rx stream into the rows for the details screen, plus
 * menu items that each carry an enabled flag. apply passes every model through buildDataFields.
 * That method sets up a DataFieldListBuilder from the shared DetailsFormatters and the model's
 * units, datum and bearing reference. It then calls the builder's add methods in a fixed order.
 * formatSubtitle and formatCoordinates build the header's second line from the bounds distance,
 * the reverse-geocoded location and the coordinates.
 */
package app.waypoint

import android.content.Context
import app.bearing.format.BearingFormatter
import app.bearing.format.CoordinateFormatter
import app.bearing.format.DisplayUnits
import app.bearing.format.DistanceFormatter
import app.bearing.format.ElevationFormatter
import app.details.DataFieldListBuilder
import app.details.DetailsFormatters
import app.details.DetailsFieldsAndItems
import com.garmin.android.apps.explore.R
import display.assets.iconRes
import geo3.GeoPoint2dDegrees
import geo3.isValid
import geo3.requiresConversion
import geo.toAngle
import geo.toGeoPoint2dDegrees
import geo3.toGeoDatum
import geo.toDistance
import java.util.Date
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import ui.details.DataFieldAdapterModel
import ui.details.DataFieldModelData
import ui.details.DetailsItem
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum
import ui.stringformat.CollectionFormatter
import ui.stringformat.DateFormatter
import ui.waypoint.WaypointDetailsModel

/// Maps each [WaypointDetailsModel] to a list of [DataFieldAdapterModel]s and the further actions allowed on the waypoint.

class WaypointDetailsTransformer(
    private val context: Context,
    private val elevationFormatter: ElevationFormatter,
    private val distanceFormatter: DistanceFormatter,
    private val coordinateFormatter: CoordinateFormatter,
    private val dateFormatter: DateFormatter,
    private val bearingFormatter: BearingFormatter,
    private val collectionFormatter: CollectionFormatter,
    private val dataFieldListBuilderFactory: DetailsFormatters

) : ObservableTransformer<WaypointDetailsModel, DetailsFieldsAndItems> {

  /**
   * Each model is mapped synchronously; an exception thrown while building ends the stream with
   * onError, as RxJava map does.
   */
  override fun apply(upstream: Observable<WaypointDetailsModel>): ObservableSource<DetailsFieldsAndItems> {
    return upstream.map {
      buildDataFields(it)
    }
  }

  private fun buildDataFields(model: WaypointDetailsModel): DetailsFieldsAndItems {
    // This one flag, negated, enables the navigate button (together with navigation-capable
    // devices) and the menu items returned at the end.
    val coordinateSystemsMatch = !model.waypointPoint.coordinateSystem.requiresConversion(model.mapCoordinateSystem)
    val isNavigationButtonShown = !coordinateSystemsMatch && model.hasNavigationCapableDevices

    val dataFields = ArrayList<DataFieldAdapterModel>()
    // The builder receives dataFields as its target, and that list, not the builder, is what this
    // method returns.
    val dataFieldList = DataFieldListBuilder(
        dataFieldListBuilderFactory.context,
        dataFieldListBuilderFactory.resources,
        dataFieldListBuilderFactory.coordinateFormatter,
        dataFieldListBuilderFactory.elevationFormatter,
        dataFieldListBuilderFactory.speedFormatter,
        dataFieldListBuilderFactory.distanceFormatter,
        dataFieldListBuilderFactory.bearingFormatter,
        dataFieldListBuilderFactory.dateFormatter,
        dataFieldListBuilderFactory.collectionFormatter,
        dataFieldListBuilderFactory.durationFormatter,
        dataFieldListBuilderFactory.addressListTextHelper,
        dataFieldListBuilderFactory.lanviMexStringFormatter,
        model.bearingReference,
        model.coordinateFormat,
        model.datum,
        model.distanceSystem,
        true,
        dataFields
    )

    val name = model.waypointName
    // The title falls back in two steps: a null or empty name gives the created date with year,
    // and a missing created date gives today's date.
    dataFieldList.addIconWithDefaultColor(model.renbeDex?.iconRes,
        if (name.isNullOrEmpty()) model.waypointCreatedDate?.let { dateFormatter.formatDateWithYear(it) }
            ?: dateFormatter.formatDateWithYear(Date()) else name,
        formatSubtitle(model)
    )
    // Only one button type is passed, plus a flag. Export alone gives SHARE, false; navigation
    // alone gives NAVIGATE, false; both give NAVIGATE, true.
    if (isNavigationButtonShown || model.shouldShowExportButton) {
      dataFieldList.addActionButtons(
          if (isNavigationButtonShown) DataFieldModelData.ActionButtonData.ActionButtonType.NAVIGATE
          else DataFieldModelData.ActionButtonData.ActionButtonType.SHARE,
          isNavigationButtonShown && model.shouldShowExportButton
      )
    }
    dataFieldList.addCollections(model.collections)
    dataFieldList.addCreatedDate(model.waypointCreatedDate)
    // Hidden coordinates drop the elevation row entirely. Otherwise the waypoint's own elevation
    // wins over the map elevation, and with neither the row is added with null and false.
    if (!model.shouldHideCoordinate) {
      val elevationDistance = model.waypointElevation?.toDistance()
      val mapElevationDistance = model.mapElevation?.toDistance()
      when {
        elevationDistance != null -> dataFieldList.addElevation(elevationDistance)
        mapElevationDistance != null -> dataFieldList.addMapElevation(mapElevationDistance)
        else -> dataFieldList.addElevation(null, false)
      }
    }
    // Distance and bearing both run from the waypoint point to the user location; declination is
    // null when the model has none.
    dataFieldList.addDistance(model.waypointPoint.toGeoPoint2dDegrees(), model.userLocation.toGeoPoint2dDegrees())
    dataFieldList.addBearing(model.waypointPoint.toGeoPoint2dDegrees(), model.userLocation.toGeoPoint2dDegrees(),
        model.declination?.toAngle())
    dataFieldList.addNote(model.waypointNote)
    // Each item is enabled only when coordinateSystemsMatch is false; editing coordinates also
    // needs the coordinates to be shown.
    return DetailsFieldsAndItems(dataFields, listOf(
        Pair(DetailsItem.RENAME, !coordinateSystemsMatch),
        Pair(DetailsItem.EDIT_SYMBOL, !coordinateSystemsMatch),
        Pair(DetailsItem.DELETE, !coordinateSystemsMatch),
        Pair(DetailsItem.EDIT_COORDINATES, !coordinateSystemsMatch && !model.shouldHideCoordinate)
    ))
  }

  private fun formatSubtitle(model: WaypointDetailsModel): String? {
    val distance = model.getBounds()

    // Empty, not null, when the model has no distance system, no bounds or no meters; the unit is
    // picked from both the system and the value.
    val formattedDistance =
        model.distanceSystem
            ?.let { system ->
              distance?.meters?.let {
                distanceFormatter.formatWithUnitName(it,
                    DisplayUnits.chooseDisplayUnit(system, it))
              } ?: ""
            } ?: ""

    // Coordinates need a coordinate format, a valid point and coordinates not hidden; any missing
    // condition yields the empty string.
    val formattedCoordinates =
        model.coordinateFormat
            ?.let { coordinateFormat ->
              if (model.waypointPoint.toGeoPoint2dDegrees().isValid() && !model.shouldHideCoordinate) {
                formatCoordinates(model.waypointPoint.toGeoPoint2dDegrees(), coordinateFormat, model.datum)
              } else {
                null
              }
            } ?: ""
    // The location outranks the coordinates. Example: distance present, no location, coordinates
    // present gives the template filled with distance and coordinates; no distance with location
    // and coordinates gives just the location; all empty gives null.
    return when {
      formattedDistance.isNotEmpty() && !model.reverseGeocodingLocation.isNullOrEmpty() ->
        context.getString(R.string.distance_and_location_text_with_center_point,
            formattedDistance,
            model.reverseGeocodingLocation)
      formattedDistance.isNotEmpty() && formattedCoordinates.isNotEmpty() ->
        context.getString(R.string.distance_and_location_text_with_center_point, formattedDistance,
            formattedCoordinates)
      formattedDistance.isNotEmpty() -> formattedDistance
      !model.reverseGeocodingLocation.isNullOrEmpty() -> model.reverseGeocodingLocation
      formattedCoordinates.isNotEmpty() -> formattedCoordinates
      else -> null
    }
  }

  private fun formatCoordinates(geoPoint: GeoPoint2dDegrees, format: CoordinateFormat,
      datum: Datum): String {
    // The point is formatted in the chosen format after converting the datum, and formatWhitespace
    // is applied to that text.
    return coordinateFormatter.formatWhitespace(coordinateFormatter.formatPoint(geoPoint, format,
        datum.toGeoDatum()))
  }
}
