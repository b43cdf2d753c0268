/*
 * Holds the current FeatureDetailsModel and republishes it whenever any input changes. Each
 * Consumer2 property accepts one kind of input, such as user location, declination, units or
 * device availability. It replaces model with a copy that changes only that field, then pushes the
 * new copy to modelRelay. model is reassigned before accept, so the property and the relay's
 * latest value agree.
 */
package ui.features.details

import angles.AnglesKt
import functions.Consumer2
import geo3.GeoPoint2dDegrees
import geo3.toDeclination
import geo3.toModelLocation
import optional.MaybeValue
import optional.valueOrNull
import com.jakewharton.rxrelay2.BehaviorRelay as ValueRelay
import ui.features.FeatureDetailsModel
import ui.settings.units.BearingReference
import ui.settings.units.CoordinateFormat
import ui.settings.units.DistanceSystem

class FeatureDetailsStateHolder(model: FeatureDetailsModel) {

    /**
     * Only this class can replace the model, and only through the consumers below.
     */
    var model: FeatureDetailsModel = model
        private set
    /**
     * The relay is created holding the constructor's model, so subscribers receive a value right
     * away, before any input arrives.
     */
    val modelRelay: ValueRelay<FeatureDetailsModel> = ValueRelay.createDefault(model)


    /**
     * The raw degree point is converted with toModelLocation before it is stored in the model.
     */
    val userLocation: Consumer2<GeoPoint2dDegrees> = Consumer2 { location ->
        this.model = this.model.copy(userLocation = location.toModelLocation())
        modelRelay.accept(this.model)
    }

    /**
     * An empty MaybeValue, or a null raw value, sets declination to null rather than keeping the
     * earlier value.
     */
    val declination: Consumer2<MaybeValue<AnglesKt>> = Consumer2 { declination ->
        this.model = this.model.copy(declination = declination.valueOrNull()?.rawValue()?.toDeclination())
        modelRelay.accept(this.model)
    }

    val bearingReference: Consumer2<BearingReference> = Consumer2 { bearingReference ->
        this.model = this.model.copy(bearingReference = bearingReference)
        modelRelay.accept(this.model)
    }

    val distanceSystem: Consumer2<DistanceSystem> = Consumer2 { distanceSystem ->
        this.model = this.model.copy(distanceSystem = distanceSystem)
        modelRelay.accept(this.model)
    }

    /**
     * Only the flag changes here. Rendering decisions based on it are left to whoever observes
     * modelRelay.
     */
    val shouldHideCoordinate: Consumer2<Boolean> = Consumer2 { hideCoordinate ->
        this.model = this.model.copy(shouldHideCoordinate = hideCoordinate)
        modelRelay.accept(this.model)
    }

    val coordinateFormat: Consumer2<CoordinateFormat> = Consumer2 { coordinateFormat ->
        this.model = this.model.copy(coordinateFormat = coordinateFormat)
        modelRelay.accept(this.model)
    }

    val hasNavigationCapableDevices: Consumer2<Boolean> = Consumer2 { hasNavCapableDevices ->
        this.model = this.model.copy(hasNavigationCapableDevices = hasNavCapableDevices)
        modelRelay.accept(this.model)
    }


}
