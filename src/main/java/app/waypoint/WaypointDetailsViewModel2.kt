/*
 * Keeps one immutable waypoint details model and publishes every change to it. Each Consumer and
 * update method copies the current model with a few fields changed, stores the copy and pushes it
 * to modelSubject. Because each copy starts from the latest model, changes from separate input
 * streams add up instead of overwriting one another. Fields written by more than one input keep
 * whichever value arrived last.
 */
package app.waypoint

import app.settings3.formatAddress
import com.garmin.explore.assets.Symbol
import com.garmin.explore.here.ReverseGeocodingResponse
import app.library.entity.WaypointEntity
import geo3.CoordinateHelpers
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo.toParcelableLength
import geomath.ParcelablePlaneAngle
import geomath.GeoCoordinateSystem
import geomath.ParcelableLength
import library.toCoordinates
import com.jakewharton.rxrelay2.BehaviorRelay
import angles.AnglesKt
import measure.Distance
import optional.ConsentMapper
import optional.MaybeValue
import java.util.UUID
import ui.collection.CollectionOrAllName
import ui.settings.units.UnitSettings
import ui.waypoint.WaypointDetailsModel
import io.reactivex.functions.Consumer

class WaypointDetailsViewModel2 constructor(initialModel: WaypointDetailsModel) {
    /**
     * Only this class replaces the model, and each replacement is followed by pushing the same
     * value to modelSubject, so the two stay in step.
     */
    var model: WaypointDetailsModel = initialModel
        private set
    /**
     * Seeded with the initial model, so a new subscriber gets the current state at once and then
     * each later copy.
     */
    val modelSubject: BehaviorRelay<WaypointDetailsModel> = BehaviorRelay.createDefault(model)

    /**
     * Starts from a model that holds only the waypoint id, with renbeDex left null until a
     * waypoint entity arrives.
     */
    constructor(uuid: UUID) : this(WaypointDetailsModel(waypointUuid = uuid, renbeDex = null))

    val userLocation = Consumer<GeoPoint2dDegrees> {
        model = model.copy(userLocation = CoordinateHelpers.toParcelablePoint(it))
        modelSubject.accept(model)
    }

    val declination = Consumer<MaybeValue<AnglesKt>> {
        // An absent declination clears the field to null, while a present one is stored by its
        // radians.
        model = model.copy(declination = ConsentMapper.valueOrNull(it)?.let { angle -> ParcelablePlaneAngle(angle.radians) })
        modelSubject.accept(model)
    }

    val waypoint = Consumer<WaypointEntity> {
        // Elevation stays null when the entity has none, so 12.5 meters becomes a 12.5 meter
        // length. Missing coordinates store GeoUtils' empty point rather than null, and a null
        // note becomes an empty string.
        model = model.copy(
                waypointName = it.name,
                waypointCreatedDate = it.dataPart.creationDate,
                waypointElevation = it.dataPart.elevationMeters?.toDouble()?.let { x -> Distance.fromMeters(x * 1.0).toParcelableLength() },
                waypointPoint = CoordinateHelpers.toParcelablePoint(toCoordinates(it) ?: GeoUtils.getEmpty()),
                waypointNote = it.noteText ?: "",
                renbeDex = Symbol.fromRawValue(it.dataPart.rawSymbol)
        )
        modelSubject.accept(model)
    }

    fun updateDescription(description: String) {
        // Writes the same reverseGeocodingLocation field as the geocoding consumer, so whichever
        // runs last decides the shown text.
        model = model.copy(reverseGeocodingLocation = description)
        modelSubject.accept(model)
    }

    fun updateSelected(selected: Boolean) {
        // The selected flag is stored as whether the export button should show.
        model = model.copy(shouldShowExportButton = selected)
        modelSubject.accept(model)
    }

    val collections = Consumer<List<CollectionOrAllName>> {
        model = model.copy(collections = it)
        modelSubject.accept(model)
    }

    val unitSettings = Consumer<UnitSettings> {
        // Copies only these four unit fields and leaves the rest of the model unchanged.
        model = model.copy(
                coordinateFormat = it.coordinateFormat,
                datum = it.datum,
                bearingReference = it.bearingReference,
                distanceSystem = it.distanceSystem
        )
        modelSubject.accept(model)
    }

    val hideCoordinate = Consumer<Boolean> {
        model = model.copy(shouldHideCoordinate = it)
        modelSubject.accept(model)
    }

    val coordinateSystem = Consumer<GeoCoordinateSystem> {
        model = model.copy(mapCoordinateSystem = it)
        modelSubject.accept(model)
    }

    val hasNavigationCapableDevices = Consumer<Boolean> {
        model = model.copy(hasNavigationCapableDevices = it)
        modelSubject.accept(model)
    }

    val elevation = Consumer<ParcelableLength> {
        model = model.copy(mapElevation = it)
        modelSubject.accept(model)
    }

    private val reverseGeocodingResponse = Consumer<ReverseGeocodingResponse> {
        // Formats the geocoded address into the same field that updateDescription sets.
        model = model.copy(reverseGeocodingLocation = it.formatAddress())
        modelSubject.accept(model)
    }
}
