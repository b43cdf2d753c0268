/*
 * Keeps a waypoint details view model fed from location, settings, library, map and device sources
 * while the owning lifecycle is resumed. On resume, start subscribes one Rx stream per view-model
 * input: a single low-power location shared by the user-position and declination inputs, unit
 * settings, collection names, the waypoint record, coordinate system, a region flag,
 * navigation-device availability, and an elevation looked up for each emitted waypoint. On pause,
 * stop disposes them all, so every resume builds fresh subscriptions. Errors on any stream are
 * only logged.
 */
package ui.waypoint

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.map.ElevationService
import app.map.RegionSettingsSource

import optional.MaybeValue
import optional.toMaybeValue
import optional.valueOrNull

import library.toCollectionOrAllName

import geolocation.GeolocationManager

import app.library.entity.LibraryDao
import app.library.entity.WaypointEntity

import app.sync.model.toGeoCoordinateSystem

import location.ExploreLocationManager

import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo.toDistanceParcelable

import app.units.UnitPreferences

import play.LocationRequest

import measure.Distance

import io.reactivex.Single

import ui.navigationv2.util.NavigationCapableDevicesHelper

import app.waypoint.WaypointDetailsViewModel2

import io.reactivex.disposables.CompositeDisposable

import io.reactivex.functions.Consumer

import io.reactivex.android.schedulers.AndroidSchedulers

import logging.Logger2

import io.reactivex.schedulers.Schedulers

class WaypointDetailsBackendListener(
    private val viewModel: WaypointDetailsViewModel2,
    private val locationManager: ExploreLocationManager,
    private val settingsRepository: UnitPreferences,
    private val collectionDao: LibraryDao,
    private val geolocationPreferences: GeolocationManager,
    private val mapEnginePreferences: RegionSettingsSource,
    private val elevationLookup: ElevationService,
    private val navigationCapableDevicesHelper: NavigationCapableDevicesHelper
) : LifecycleObserver {

    /**
     * Holds every subscription made in start; clear in stop disposes them but leaves the container
     * usable for the next resume.
     */
    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        // One logging handler shared by all streams; an error ends only the stream that raised it,
        // and the others keep delivering.
        val onError = Consumer<Throwable> { Logger2.logError(it) }
        // Asks for just one fix at low power, so each resume triggers at most one fresh location
        // request here.
        val locationRequest = LocationRequest(
            numUpdates = 1,
            priority = LocationRequest.Priority.LOW_POWER
        )
        // share() lets the point and declination subscribers below use one upstream location
        // request instead of each starting its own.
        val sharedLocationInfo = locationManager
            .getPhoneLocations(locationRequest, locationManager.lastKnownLocation())
            .share()

        // distinctUntilChanged drops a repeated point, so the view model is pushed only when the
        // position actually changes.
        disposables.add(
            sharedLocationInfo
                .map { it.point }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    viewModel.userLocation,
                    onError
                )
        )
        // Declination is wrapped before distinctUntilChanged, so the comparison is made on the
        // wrapped values.
        disposables.add(
            sharedLocationInfo
                .map { it.declination.toMaybeValue() }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    viewModel.declination,
                    onError
                )
        )
        disposables.add(
            settingsRepository
                .unitSettingsObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    viewModel.unitSettings,
                    onError
                )
        )
        // The DAO query runs on the io scheduler; null entries are dropped before each name is
        // converted, and the !! throws inside start if the DAO returns null.
        disposables.add(
            collectionDao
                .observeObjectsForUuid(viewModel.model.waypointUuid)!!
                .map { names -> names.filterNotNull().map { it.toCollectionOrAllName() } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    viewModel.collections,
                    onError
                )
        )
        // The cast makes the view-model consumer accept this stream's element type.
        disposables.add(
            collectionDao
                .observeCollectionItem(viewModel.model.waypointUuid)!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    viewModel.waypoint as Consumer<in WaypointEntity?>,
                    onError
                )
        )
        disposables.add(
            mapEnginePreferences
                .coordinateSystemFlow
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    viewModel.coordinateSystem,
                    onError
                )
        )
        // With no subscribeOn or observeOn, hideCoordinate receives values on whatever thread
        // inChinaState emits on.
        disposables.add(
            geolocationPreferences
                .inChinaState
                .subscribe(
                    viewModel.hideCoordinate,
                    onError
                )
        )
        // Only emptiness matters: two devices give true, none gives false.
        disposables.add(
            navigationCapableDevicesHelper
                .getNavigationCapableDevices()
                .map { it.isNotEmpty() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    viewModel.hasNavigationCapableDevices,
                    onError
                )
        )
        // A separate subscription to the same waypoint query; flatMapSingle starts one elevation
        // lookup per emitted waypoint, and overlapping lookups deliver in completion order rather
        // than emission order.
        disposables.add(
            collectionDao
                .observeCollectionItem(viewModel.model.waypointUuid)!!
                .toObservable()
                .flatMapSingle { lookupElevation(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { elevation ->
                        viewModel.elevation.accept(
                            elevation.valueOrNull()?.let {
                                // An empty elevation reaches the view model as null, clearing any
                                // earlier value.
                                it.meters.toDistanceParcelable()
                            }
                        )
                    },
                    onError
                )
        )

        locationManager
            .setActive(false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // Disposes every stream from start; a later resume re-subscribes from scratch.
        disposables.clear()
    }

    // Missing or invalid coordinates give an empty elevation.
    private fun lookupElevation(it: WaypointEntity): Single<MaybeValue<Distance>> {
        val lat = it.latitude
        val lon = it.longitude
        // A point is built only when both latitude and longitude are present, and takeIf drops it
        // if GeoUtils.isValid rejects it; a null latitude gives null here.
        val point = if (lat != null && lon != null) {
            GeoPoint2dDegrees(
                lat,
                lon,
                it.coordinateSystem.toGeoCoordinateSystem()
            )
                .takeIf { GeoUtils.isValid(it) }
        } else null
        // The Single.just fallback makes sure flatMapSingle in start still emits for a waypoint
        // without usable coordinates.
        return point
            ?.let { elevationLookup.observeElevation(it) }
            ?: Single.just(MaybeValue.empty())
    }
}
