/*
 * Builds the listener that feeds the map's info field list. Location fixes, unit settings, field
 * widths derived from layout changes and the in-China flag are merged with combineLatest into one
 * field model per change. The merged stream, the adapter, the formatter and an initial model are
 * then handed to a MapInfoFieldsListListener.
 */
package app.map2

import app.units.UnitPreferences
import geo.toParcelable
import geo.toParcelableLength
import geo.toParcelableSpeed
import geo3.toCompassBearingValue
import geolocation.GeolocationManager
import io.reactivex.Observable
import io.reactivex.Observable.combineLatest
import rx.LocationInfo
import ui.details.DetailsFieldListAdapter
import ui.map.MapInfoFieldModel
import ui.map.MapInfoFieldViewWidth
import ui.map.MapInfoFieldsListListener
import ui.settings.units.UnitSettings

class MapInfoFieldsListFactory(
    private val mapInfoFieldViewWidthTransformer: MapInfoFieldWidthMapper,
    private val settingsRepository: UnitPreferences,
    private val fieldsFormatter: DataFieldListMapper,
    private val geolocationPreferences: GeolocationManager,
) {

    fun createFieldsListener(
        locationInfoObservable: Observable<LocationInfo>,
        layoutChangesObservable: Observable<Unit>,
        adapter: DetailsFieldListAdapter,
        initialValue: MapInfoFieldModel,
    ): MapInfoFieldsListListener {
        // Runs the two public steps in order; callers may also call them separately.
        val combinedFieldModel = combineFieldModels(locationInfoObservable, layoutChangesObservable)
        return createListListener(combinedFieldModel, adapter, initialValue)
    }

    /**
     * No model is emitted until all four sources have emitted at least once. After that, each new
     * value from any source is paired with the latest values of the other three.
     */
    fun combineFieldModels(locationInfoObservable: Observable<LocationInfo>, layoutChangesObservable: Observable<Unit>): Observable<MapInfoFieldModel> =
        combineLatest(
            locationInfoObservable,
            settingsRepository.unitSettingsObservable,
            layoutChangesObservable.compose(mapInfoFieldViewWidthTransformer),
            geolocationPreferences.inChinaState,
        ) { locationInfo, unitSettings, width, inChinaState ->
            createFieldModel(locationInfo, unitSettings, width, inChinaState)
        }

    fun createListListener(
        updatesObservable: Observable<MapInfoFieldModel>,
        adapter: DetailsFieldListAdapter,
        initialValue: MapInfoFieldModel,
    ): MapInfoFieldsListListener {
        return MapInfoFieldsListListener(
            updatesObservable,
            adapter,
            fieldsFormatter,
            initialValue,
        )
    }
}

/**
 * The model always has the fix's point as its location. Speed, elevation and bearing stay null
 * when they are absent.
 */
private fun createFieldModel(
    locationInfo: LocationInfo,
    unitSettings: UnitSettings,
    width: MapInfoFieldViewWidth,
    inChinaState: Boolean,
): MapInfoFieldModel = with(locationInfo) {
    // The in-China flag is passed straight through as whether to hide the coordinate.
    MapInfoFieldModel(
        unitSettings = unitSettings,
        userSpeed = speed?.toParcelableSpeed(),
        userLocation = point.toParcelable(),
        userElevation = altitude?.toParcelableLength(),
        bearing = heading?.toCompassBearingValue(),
        mapInfoFieldWidth = width,
        shouldHideCoordinate = inChinaState
    )
}
