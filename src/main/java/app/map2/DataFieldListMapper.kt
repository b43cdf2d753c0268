/*
 * Turns each MapInfoFieldModel on an Rx stream into a list of DataFieldAdapterModel entries, one
 * list per model. The mapping step builds a fresh DataFieldListBuilder from the formatters held by
 * the injected DetailsFormatters and from the model's unit settings. It hands the builder an empty
 * list, asks it for the heading, elevation, speed and coordinate fields in that order, and returns
 * that same list. A new builder and list are created for each emission, so no state carries over
 * between models.
 */
package app.map2

import app.details.DataFieldListBuilder
import app.details.DetailsFormatters
import app.map2.toCompassBearing
import geo.toDistance
import geo3.toGeoPoint2dDegrees
import geo.toSpeed
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import ui.details.DataFieldAdapterModel
import ui.map.MapInfoFieldModel
import ui.map.MapInfoFieldViewWidth
import ui.settings.units.BearingReference
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum
import ui.settings.units.DistanceSystem
import ui.settings.units.UnitSettings
import javax.inject.Inject

class DataFieldListMapper @Inject constructor(
    private val dataFieldListBuilderFactory: DetailsFormatters
) : ObservableTransformer<MapInfoFieldModel, List<DataFieldAdapterModel>> {
    override fun apply(upstream: Observable<MapInfoFieldModel>): ObservableSource<List<DataFieldAdapterModel>> {
        // Each upstream model is mapped synchronously, and the result is emitted in the same order
        // the models arrive.
        return upstream.map { model: MapInfoFieldModel -> buildDataFields(model) }
    }

    private fun buildDataFields(model: MapInfoFieldModel): List<DataFieldAdapterModel> {
        val factory = dataFieldListBuilderFactory
        // When the model has no unit settings, the bearing reference, coordinate format, datum and
        // distance system all go to the builder as null.
        val unitSettings: UnitSettings? = model.unitSettings
        val bearingReference: BearingReference? = unitSettings?.bearingReference
        val coordinateFormat: CoordinateFormat? = unitSettings?.coordinateFormat
        val datum: Datum? = unitSettings?.datum
        val distanceSystem: DistanceSystem? = unitSettings?.distanceSystem
        val list = ArrayList<DataFieldAdapterModel>()
        // The builder takes its arguments by position, so their order must match its constructor.
        val dataFieldListBuilder = DataFieldListBuilder(
            factory.context,
            factory.resources,
            factory.coordinateFormatter,
            factory.elevationFormatter,
            factory.speedFormatter,
            factory.distanceFormatter,
            factory.bearingFormatter,
            factory.dateFormatter,
            factory.collectionFormatter,
            factory.durationFormatter,
            factory.addressListTextHelper,
            factory.lanviMexStringFormatter,
            bearingReference,
            coordinateFormat,
            datum,
            distanceSystem,
            false,
            list
        )
        // A missing bearing is passed as null; toCompassBearing is applied only when a bearing is
        // present.
        dataFieldListBuilder.addHeading(model.bearing?.toCompassBearing())
        // The same flag that hides the coordinate also suppresses elevation, while heading and
        // speed are always requested.
        if (!model.shouldHideCoordinate) {
            dataFieldListBuilder.addElevation(model.userElevation?.toDistance(), false)
        }
        dataFieldListBuilder.addSpeed(model.userSpeed?.toSpeed())
        // The coordinate needs both the flag to be off and a Wide field. For example, a Narrow
        // field with shouldHideCoordinate false still gets no coordinate.
        if (!model.shouldHideCoordinate && model.mapInfoFieldWidth == MapInfoFieldViewWidth.Wide) {
            dataFieldListBuilder.addCoordinateDisplay(model.userLocation.toGeoPoint2dDegrees())
        }
        return list
    }
}
