/*
 * Turns a PositionDetailsState into the ordered list of adapter models shown on the position
 * details screen. apply unwraps the state, and the public extension forwards the state's unit
 * settings to the private builder function. That function creates one DataFieldListBuilder from
 * the injected formatters plus those settings, then adds the rows in a fixed order into a fresh
 * list.
 */
package ui.positiondetails

import app.details.DataFieldListBuilder
import app.details.DetailsFormatters
import geo3.CoordinateHelpers
import geo.toDistance
import geo.toSpeed
import androidx.arch.core.util.Function
import ui.details.DataFieldAdapterModel
import ui.details.DataFieldModelData
import ui.settings.units.BearingReference
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum
import ui.settings.units.DistanceSystem

class DataFieldListMapper(private val dataFieldListBuilderFactory: DetailsFormatters) :
    Function<PositionDetailsState, List<DataFieldAdapterModel>> {

    /**
     * A null input yields an empty list instead of an exception.
     */
    override fun apply(input: PositionDetailsState?): List<DataFieldAdapterModel> =
        input?.buildDataFields() ?: emptyList()

    fun PositionDetailsState.buildDataFields(): List<DataFieldAdapterModel> {
        return buildDataFieldsForBearingReference(
            bearingReference,
            format = coordinateSystem,
            datum = datum,
            distanceSystem = distanceSystem
        )
    }

    private fun PositionDetailsState.buildDataFieldsForBearingReference(
        bearingReference: BearingReference?,
        format: CoordinateFormat?,
        datum: Datum?,
        distanceSystem: DistanceSystem?
    ): List<DataFieldAdapterModel> {
        return arrayListOf<DataFieldAdapterModel>().apply {
            // The list being returned is passed as the builder's last argument, so the builder
            // calls below are the only source of its entries, and their call order is the row
            // order.
            with(
                DataFieldListBuilder(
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
                    bearingReference,
                    format,
                    datum,
                    distanceSystem,
                    true,
                    this
                )
            ) {
                addDeviceNameWithIcon(deviceName, deviceImageUrl)

                // The navigate button appears only when the state flags at least one
                // navigation-capable device.
                if (hasNavigationCapableDevices) {
                    addActionButtons(DataFieldModelData.ActionButtonData.ActionButtonType.NAVIGATE)
                }

                // deviceCoordinates is converted to a GeoPoint separately for each of the
                // coordinate, distance and bearing rows.
                addCoordinateDisplayFullWidth(CoordinateHelpers.toGeoPoint(deviceCoordinates))
                // A missing altitude or speed stays null and is passed on as null instead of being
                // converted.
                addElevation(deviceAltitude?.let { it.toDistance() })
                addSpeed(deviceSpeed?.let { it.toSpeed() })
                addTime(lastUpdated)
                // Distance and bearing use the user location, which stays null until a location
                // arrives, so these rows are built without one in that case; bearing also takes
                // the declination.
                addDistance(CoordinateHelpers.toGeoPoint(deviceCoordinates), userLocation)
                addBearing(CoordinateHelpers.toGeoPoint(deviceCoordinates), userLocation, userDeclination)
            }
        }
    }
}
