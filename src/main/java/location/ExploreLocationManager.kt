/*
 * Turns phone fixes from the fused location client and positions uploaded by a connected device
 * into LocationInfo streams carrying position, speed, altitude, declination, moving or stationary
 * state and heading. Raw fixes come from locationsWhenPermitted, which subscribes to the fused
 * client only while settings and fine permission allow. locationInfoTransformer splits one shared
 * upstream into per-field streams and joins them again, and compassTransformer can add a compass
 * heading while stationary. Device uploads enter through uploadLocations into a subject and are
 * merged in locationUpdates, where combineLocationUpdate picks phone or device fixes and remembers
 * the last device fix in deviceLocationPair. requestPermissionCheck makes every subscribed
 * permission-driven stream check permission again.
 */
package location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import com.garmin.explore.devicedefs.smart.LocationData
import compass.RxCompass
import optional.MaybeValue
import optional.toMaybeValue
import app.playservices.LocationClient
import geomath.AndroidDeclinationProvider
import gz.hasPermission
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function6
import io.reactivex.functions.Predicate
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Date
import java.util.concurrent.TimeUnit
import activeline.storage.ActiveLineDao
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.rx2.awaitFirstOrNull
import devicefeatures.DeviceCapabilities as MBTesterData
import geo3.GeoPoint2dDegrees
import geo3.Bearing as Heading
import geo3.BearingConverter as HeadingConverter
import geo3.empty as emptyGeoPoint
import geo3.isNear as isSimilarTo
import geo3.toBearingAngle
import geo3.toDeclinationProvider
import geo3.toGeoPoint
import play.LocationRequest
import units.Angle as Bearing
import units.Distance
import units.MetersPerSecond as UnsignedInt
import rx.LocationInfo
import rx.headingSpeedThreshold
import rx.toLocationData
import device.location.LocationService as DeviceLocationService
import ui.map.MapSettingsRepository
import logging.Logger2
import device.unit.UnitId
import device.unit.fromUInt

/**
 * Serves as the device location service's sink: it answers whether location is usable, hands out
 * last-known fixes and receives device uploads, besides building the reactive location streams.
 */
class ExploreLocationManager(
    private val context: Context,
    private val fusedLocation: LocationClient,
    private val locationManager: LocationManager,
    private val rxCompass: RxCompass,
    private val mapSettingsRepository: MapSettingsRepository,
    private val gcmCacheDevicesDao: GcmCacheDevicesDao,
    private val activeLineDao: ActiveLineDao,
    private val mbTesterData: MBTesterData,
) : DeviceLocationService.LocationSink, CoroutineScope {
    /**
     * SupervisorJob keeps one failed coroutine started by setActive from cancelling the scope or
     * the coroutines running beside it; they run on Dispatchers.Default.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = job + Dispatchers.Default

    /**
     * Active needs the fine permission and at least one of the GPS or network providers enabled,
     * as decided in servicesState.
     */
    override fun isActive(): Boolean = servicesState() == LocationServicesState.Active

    /**
     * Picks the best fix across all enabled providers through bestLastKnownLocation, not the
     * passive-provider-only lastKnownLocation.
     */
    override fun getLastLocation(): Location? = bestLastKnownLocation()

    companion object {}

    // last location received from the device together with the unit that sent it
    private var deviceLocationPair: Pair<UnitId, LocationInfo>? = null

    /**
     * Starting with a default value makes each new subscriber of a permission-driven stream run
     * the check at once, and every requestPermissionCheck emission runs it again for all live
     * subscribers.
     */
    private val permissionTrigger: BehaviorSubject<Unit> = BehaviorSubject.createDefault(Unit)

    /**
     * Uploads are not replayed, so a subscriber sees only uploads made after it subscribed.
     */
    private val deviceLocationSubject: PublishSubject<Pair<UnitId, List<LocationData>>> = PublishSubject.create()

    // emits whether the fused location service is available and the fine location permission is granted
    private val permissionGrantedTransformer = ObservableTransformer<Unit, Boolean> { upstream ->
        val fusedLocationReadySingle = Single.zip(
            fusedLocation.checkSettings(),
            Single.fromCallable { hasFinePermission() },
            BiFunction<Boolean, Boolean, Boolean> { isAvailable, hasPermission -> isAvailable && hasPermission }
        )
        // Each trigger starts a fresh zip of the settings check and the permission lookup, and
        // switchMapSingle drops a check still pending when a newer trigger arrives.
        // distinctUntilChanged stops a repeated true from restarting the downstream switchMap and
        // resubscribing to location updates.
        upstream.switchMapSingle { fusedLocationReadySingle }.distinctUntilChanged()
    }

    /**
     * Fixes that fail isValidFix become the empty point rather than being dropped, so the
     * combineLatest in locationInfoTransformer still gets a position for every location.
     */
    private val positionTransformer = ObservableTransformer<Location, GeoPoint2dDegrees> { observable ->
        observable.map { if (it.isValidFix()) it.toGeoPoint() else emptyGeoPoint() }
    }

    /**
     * scan emits its empty seed first and then reuses the previous provider while
     * updateDeclinationProvider finds it similar to the new one. distinctUntilChanged then holds
     * back the repeated provider, so declination is emitted again only when a new provider
     * replaced the old one.
     */
    private val declinationTransformer = ObservableTransformer<Location, MaybeValue<Bearing>> { upstream ->
        upstream.scan(
            MaybeValue.empty<AndroidDeclinationProvider>(),
            BiFunction<MaybeValue<AndroidDeclinationProvider>, Location, MaybeValue<AndroidDeclinationProvider>> { prev, location ->
                updateDeclinationProvider(prev, location)
            }
        ).distinctUntilChanged()
            .map<MaybeValue<Bearing>> {
                // Only the initial seed is empty, because updateDeclinationProvider always returns
                // a provider.
                if (it.isPresent) MaybeValue.from(Bearing(it.get().declinationRadians)) else MaybeValue.empty()
            }
    }

    /**
     * Speed is taken as Location.speed reports it and left empty when the fix has no speed.
     */
    private val speedTransformer = ObservableTransformer<Location, MaybeValue<UnsignedInt>> { upstream ->
        upstream.map { (if (it.hasSpeed()) UnsignedInt(it.speed * 1.0) else null).toMaybeValue() }
    }

    /**
     * The scan counts consecutive fixes without a usable heading. For example, a qualifying fix
     * sets the count to 0; the next two non-qualifying fixes give 1 and 2 and still report Moving,
     * and a third gives 3 and reports Stationary. The seed state has no heading, so the first
     * emission is always Stationary.
     */
    private val movingOrStationaryTransformer = ObservableTransformer<Location, MovingOrStationary> { locationObservable ->
        locationObservable.scan(
            SpeedAboveThresholdState(),
            BiFunction<SpeedAboveThresholdState, Location, SpeedAboveThresholdState> { prev, current ->
                if (current.hasBearing() && current.hasSpeed() && UnsignedInt(current.speed * 1.0) >= headingSpeedThreshold) {
                    // A fix qualifies only with a bearing and a speed of at least
                    // headingSpeedThreshold, and it resets the counter.
                    prev.copy(lastHeading = current.toBearingAngle(), fixesWithoutHeading = 0)
                } else {
                    // lastHeading is kept, so short gaps go on reporting the last direction.
                    prev.copy(fixesWithoutHeading = prev.fixesWithoutHeading + 1)
                }
            }
        ).map<MovingOrStationary> {
            // Both conditions are needed: a low counter with no heading recorded yet still counts
            // as stationary.
            if (it.fixesWithoutHeading < 3 && it.lastHeading != null) {
                MovingOrStationary.Moving(it.lastHeading)
            } else {
                MovingOrStationary.Stationary
            }
        }
    }

    /**
     * Altitude is left empty when the fix has none, and fallbackLocation applies the same rule.
     */
    private val elevationTransformer = ObservableTransformer<Location, MaybeValue<Distance>> { observable ->
        observable.map { (if (it.hasAltitude()) Distance(it.altitude * 1.0) else null).toMaybeValue() }
    }

    /**
     * publish gives the five derived streams one shared subscription to the raw locations, so the
     * fused client is not subscribed once per field.
     */
    private val locationInfoTransformer = ObservableTransformer<Location, LocationInfo> { upstream ->
        upstream.publish { shared ->
            val speedObservable = shared.compose(speedTransformer)
            val elevationObservable = shared.compose(elevationTransformer)
            val declinationObservable = shared.compose(declinationTransformer)
            val positionObservable = shared.compose(positionTransformer)
            val movingOrStationaryObservable = shared.compose(movingOrStationaryTransformer)
            // combineLatest emits only once every input has emitted, then again on any change.
            // Because some inputs are scan-based and emit seeds, one incoming fix can yield more
            // than one LocationInfo as each derived stream updates in turn.
            Observable.combineLatest(
                shared,
                positionObservable,
                declinationObservable,
                speedObservable,
                elevationObservable,
                movingOrStationaryObservable,
                Function6<Location, GeoPoint2dDegrees, MaybeValue<Bearing>, MaybeValue<UnsignedInt>, MaybeValue<Distance>, MovingOrStationary, LocationInfo> { location, point, declination, speed, elevation, movingOrStationary ->
                    val heading = if (movingOrStationary is MovingOrStationary.Moving) {
                        // The moving direction is a true bearing, and the converter turns it into
                        // a heading using the current declination, which may be null.
                        HeadingConverter(declination.orNull()).fromTrue(movingOrStationary.direction)
                    } else {
                        // No heading is given while stationary, and compassTransformer may fill it
                        // in.
                        null
                    }
                    // The provider comes from the provider string that locationUpdates sets on
                    // fixes built from device uploads; any other provider counts as the phone.
                    LocationInfo(
                        location = location,
                        point = point,
                        speed = speed.orNull(),
                        altitude = elevation.orNull(),
                        declination = declination.orNull(),
                        movingOrStationary = movingOrStationary,
                        heading = heading,
                        provider = if (location.provider == "GARMIN_DEVICE") LocationProvider.GarminDevice else LocationProvider.Phone,
                    )
                }
            )
        }
    }

    // while stationary, the heading is taken from the compass
    private val compassTransformer = ObservableTransformer<LocationInfo, LocationInfo> { upstream ->
        upstream.publish { shared ->
            val compassBearing = shared.map { it.movingOrStationary == MovingOrStationary.Stationary }
                .distinctUntilChanged()
                .switchMap<MaybeValue<Bearing>> { stationary ->
                    if (stationary) rxCompass.observeOrientation() else Observable.just(MaybeValue.empty())
                }
            // Compass orientation is subscribed only while stationary; when the state turns to
            // moving, switchMap drops the compass and emits empty. withLatestFrom converts each
            // magnetic reading with the latest LocationInfo's declination and drops readings that
            // arrive before any LocationInfo. The final combineLatest replaces the heading only
            // when stationary and a compass heading exists.
            Observable.combineLatest(
                upstream,
                compassBearing.withLatestFrom(
                    shared,
                    BiFunction<MaybeValue<Bearing>, LocationInfo, MaybeValue<Heading>> { magneticBearingOptional, locationInfo ->
                        val converter = HeadingConverter(locationInfo.declination)
                        // An empty compass reading gives an empty heading, which leaves the
                        // LocationInfo unchanged below.
                        val magneticBearing = magneticBearingOptional.orNull()
                        (if (magneticBearing != null) converter.fromMagnetic(magneticBearing) else null).toMaybeValue()
                    }
                ),
                BiFunction<LocationInfo, MaybeValue<Heading>, LocationInfo> { locationInfo, compassBearingOptional ->
                    val compassBearingValue = compassBearingOptional.orNull()
                    // Checked again because combineLatest can pair a newly moving LocationInfo
                    // with the last compass heading before switchMap has emitted its empty value.
                    if (locationInfo.movingOrStationary == MovingOrStationary.Stationary && compassBearingValue != null) {
                        locationInfo.copy(heading = compassBearingValue)
                    } else {
                        locationInfo
                    }
                }
            )
        }
    }

    /**
     * Uses a LocationManager taken from the context rather than the injected one.
     */
    fun servicesState(): LocationServicesState {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        // Permission is checked first, so missing permission is reported even when both providers
        // are off; one enabled provider is enough for Active.
        return when {
            !hasFinePermission() -> LocationServicesState.PermissionNotGranted
            !gpsEnabled && !networkEnabled -> LocationServicesState.Disabled
            else -> LocationServicesState.Active
        }
    }

    /**
     * Coarse permission alone counts as not granted.
     */
    fun hasFinePermission(): Boolean {
        return context.hasPermission("android.permission.ACCESS_FINE_LOCATION")
    }

    /**
     * Moving carries the true bearing of the last qualifying fix; Stationary carries nothing.
     */
    sealed class MovingOrStationary {
        class Moving(val direction: Bearing) : MovingOrStationary()
        object Stationary : MovingOrStationary()
    }

    /**
     * Scan state of movingOrStationaryTransformer, rebuilt with copy on each fix.
     */
    private data class SpeedAboveThresholdState(
        val lastHeading: Bearing? = null,
        val fixesWithoutHeading: Int = 0,
    )

    /**
     * Takes only the first value of each stream. The stored device fix is returned only when
     * device location is preferred, the connected recording unit equals the unit stored with that
     * fix, and the fix is at most 5 seconds old; otherwise the passive last-known fix is used.
     */
    suspend fun getLastKnownLocationForUserSuspend(): LocationInfo? {
        val deviceIds = getDeviceConnectionIds().awaitFirstOrNull()
        val preferDeviceLocation = mapSettingsRepository.preferDeviceLocationObservable.awaitFirst()

        val uid = deviceLocationPair?.first
        val loc = deviceLocationPair?.second

        /**
         * With no recording unit and nothing stored, null equals null and this is true, but
         * locationIsRecent is then false because no fix is stored.
         */
        val shouldUseDeviceLocation =
            preferDeviceLocation && deviceIds?.orNull() == uid

        /**
         * Device fixes get the wall-clock time of their processing in locationUpdates, so a fix
         * processed 3 seconds ago passes and one processed 6 seconds ago does not.
         */
        val locationIsRecent = loc?.location?.let {
            it.time > Date().time - TimeUnit.SECONDS.toMillis(5)
        } == true

        return if (shouldUseDeviceLocation && locationIsRecent) {
            loc
        } else {
            fallbackLocation()
        }
    }

    /**
     * Builds LocationInfo straight from the passive last-known fix without the transformers, so it
     * is always Stationary with no heading, and declination is computed at once.
     */
    fun fallbackLocation(): LocationInfo? {
        return lastKnownLocation()?.let {
            LocationInfo(
                location = it,
                point = it.toGeoPoint(),
                altitude = if (it.hasAltitude()) Distance(it.altitude * 1.0) else null,
                declination = Bearing(it.toDeclinationProvider().declinationRadians),
                speed = if (it.hasSpeed()) UnsignedInt(it.speed * 1.0) else null,
                movingOrStationary = MovingOrStationary.Stationary,
                heading = null,
            )
        }
    }

    /**
     * The empty point stands for no permission or no cached fix.
     */
    val lastKnownPoint: GeoPoint2dDegrees
        get() = lastKnownLocation()?.toGeoPoint() ?: emptyGeoPoint()

    fun lastKnownLocation(): Location? {
        val hasPermission = context.hasPermission("android.permission.ACCESS_FINE_LOCATION")

        return if (hasPermission) {
            try {
                // The passive provider returns the cached last fix without requesting a new one.
                locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
            } catch (e: SecurityException) {
                // Both exceptions are logged and treated as having no location.
                Logger2.warn(e)
                null
            } catch (e: NullPointerException) {
                Logger2.warn(e)
                null
            }
        } else {
            null
        }
    }

    /**
     * Folds over enabled providers, keeping the best fix so far. Providers with no cached fix are
     * skipped, and a SecurityException is logged and keeps the current best.
     */
    fun bestLastKnownLocation(): Location? {
        val providers = locationManager.getProviders(true)

        return providers.fold(null as Location?) { l: Location?, p: String ->
            try {
                val newLoc = locationManager.getLastKnownLocation(p) ?: return@fold l
                if (l == null || isBetterLocation(newLoc, l)) {
                    newLoc
                } else {
                    l
                }
            } catch (e: SecurityException) {
                Logger2.error(e, "Failed to get last known location")
                l
            }
        }
    }

    /**
     * Rules are applied in order. A fix more than 11 seconds newer by elapsedRealtimeNanos wins
     * whatever its accuracy; otherwise the smaller accuracy radius wins, and a fix without
     * accuracy loses. For example, A 12 s newer at 50 m beats B at 5 m, while A only 5 s newer at
     * 50 m does not. Ties return false, so the fold keeps the earlier provider's fix.
     */
    fun isBetterLocation(
        locationA: Location?,
        locationB: Location?,
    ): Boolean = when {
        locationA == null -> {
            false
        }
        locationB == null -> {
            true
        }
        locationA.elapsedRealtimeNanos > locationB.elapsedRealtimeNanos + 11_000_000_000L -> {
            true
        }
        !locationA.hasAccuracy() -> {
            false
        }
        !locationB.hasAccuracy() -> {
            true
        }
        locationA.accuracy < locationB.accuracy -> {
            true
        }
        else -> {
            false
        }
    }

    // phone location when available, else the first location reported by the device
    fun getLocationDataStream(): Observable<LocationData> {
        // Both inputs start with empty, so this emits at once. The phone fix wins whenever
        // present, and since the phone stream never emits empty after its first fix, device data
        // is used only until the phone reports a location. Empty results are filtered out.
        return Observable.combineLatest(
            getPhoneLocationUpdates(),
            getDeviceLocationUpdates(),
            BiFunction<MaybeValue<LocationInfo>, MaybeValue<Pair<UnitId, List<LocationData>>>, MaybeValue<LocationData>> { phoneLocation, deviceLocations ->
                phoneLocation.orNull()?.toLocationData()?.toMaybeValue()
                    ?: deviceLocations.orNull()?.second?.firstOrNull()?.toMaybeValue()
                    ?: MaybeValue.empty()
            }
        ).filter { it.isPresent }.map { it.get() }
    }

    // pass location info coming from the device
    override suspend fun uploadLocations(unitId: UnitId, locationData: List<LocationData>) {
        // Passed only to current subscribers of the subject; nothing is stored here.
        deviceLocationSubject.onNext(unitId to locationData)
    }

    // unit that is connected over BLE and is recording the current active line
    fun getDeviceConnectionIds(): Observable<MaybeValue<UnitId>> =
        Observable.combineLatest(
            gcmCacheDevicesDao.connectedDeviceIds(DeviceConnectionType.BLE),
            activeLineDao.observeAll(),
            BiFunction<List<UnitId>, List<ActiveLine>, MaybeValue<UnitId>> { connectedDevices, activeLines ->
                val recordingDeviceIds = activeLines
                    .filter { it.type == ActiveLine.Type.CurrentRecording && it.pointCount != 0 }
                    .mapNotNull { (it.device as? ActiveLine.Device.ExploreCompatible)?.unitId }
                // UnitIds are compared by raw value and rebuilt from the first match in
                // connected-device order. The result is empty when no connected unit is recording
                // or when the recording line has no points.
                connectedDevices.map { it.value }
                    .intersect(recordingDeviceIds.map { it.value })
                    .firstOrNull()
                    ?.let { UnitId.fromUInt(it) }
                    .toMaybeValue()
            }
        )

    /**
     * Requests fixes at one-second intervals with high accuracy. Fixes with the same latitude and
     * longitude as the previous fix are dropped, throttleFirst passes at most one fix per second,
     * and the empty start value lets combineLatest consumers emit before any fix.
     */
    fun getPhoneLocationUpdates(): Observable<MaybeValue<LocationInfo>> {
        val unit = TimeUnit.SECONDS
        return getPhoneLocations(
            LocationRequest(
                fastestInterval = unit.toMillis(1L),
                interval = unit.toMillis(1L),
                priority = LocationRequest.Priority.HIGH_ACCURACY,
            ),
            null,
            false
        ).distinctUntilChanged { old, new ->
            old.location.latitude == new.location.latitude && old.location.longitude == new.location.longitude
        }.throttleFirst(1L, unit)
            .map { it.toMaybeValue() }
            .startWith(MaybeValue.empty())
    }

    // updates from device that can provide location
    fun getDeviceLocationUpdates(): Observable<MaybeValue<Pair<UnitId, List<LocationData>>>> {
        // hide keeps callers from casting back to the subject and pushing uploads.
        return deviceLocationSubject.hide()
            .map { it.toMaybeValue() }
            .startWith(MaybeValue.empty())
    }

    // keeps the previous declination provider while it is still close enough to the new location
    fun updateDeclinationProvider(prev: MaybeValue<AndroidDeclinationProvider>, location: Location): MaybeValue<AndroidDeclinationProvider> {
        // Always returns a provider, keeping the old one while it is similar to the new one so
        // declination does not churn between nearby fixes.
        val newProvider = location.toDeclinationProvider()
        val provider = prev.orNull()?.takeIf { it.isSimilarTo(newProvider) } ?: newProvider
        return MaybeValue.of(provider)
    }

    /**
     * When a device unit is available and preferred, a device-provider update replaces
     * deviceLocationPair, and the stored device fix is then returned for every update, phone ones
     * included. A phone update passes only while nothing is stored. Without a preferred device,
     * only phone updates pass and device updates are dropped as empty.
     */
    fun combineLocationUpdate(
        deviceLocationAvailable: MaybeValue<UnitId>,
        preferDeviceLocation: Boolean,
        locationUpdate: LocationInfo
    ): MaybeValue<LocationInfo> {
        return if (deviceLocationAvailable.isPresent && preferDeviceLocation) {
            val loc = when (locationUpdate.provider) {
                LocationProvider.GarminDevice -> { locationUpdate }
                else -> null
            }
            if (loc != null) {
                deviceLocationPair = Pair(deviceLocationAvailable.get(), loc)
            }

            val pair = deviceLocationPair
            if (pair == null) {
                (if (locationUpdate.provider == LocationProvider.Phone) locationUpdate else null).toMaybeValue()
            } else {
                pair.second.toMaybeValue()
            }
        } else {
            (if (locationUpdate.provider == LocationProvider.Phone) locationUpdate else null).toMaybeValue()
        }
    }

    fun locationUpdates(
        locationRequest: LocationRequest,
        initialLocation: Location?,
        includeCompass: Boolean
    ): Observable<LocationInfo> {
        // Each upload becomes one synthetic Location built from its latest entry by timestamp,
        // with missing timestamps counted as 0. An empty upload list yields nothing.
        val deviceLocations = deviceLocationSubject.hide()
            .map<MaybeValue<Location>> { pair ->
                val latest = pair.second.maxByOrNull { it.timestamp?.time ?: 0L }
                if (latest == null) {
                    MaybeValue.empty()
                } else {
                    // This provider string is what locationInfoTransformer checks to tag the fix
                    // as coming from the device.
                    val location = Location("GARMIN_DEVICE")
                    // Missing position, speed and altitude get fixed fallback values; speed is
                    // always set, so hasSpeed is true. No bearing is set, so
                    // movingOrStationaryTransformer counts these fixes as having no heading.
                    location.latitude = latest.position?.latitude ?: -180.0
                    location.longitude = latest.position?.longitude ?: -180.0
                    location.speed = latest.speedMetersPerSecond?.toFloat() ?: 0.0f
                    location.altitude = latest.altitudeMeters ?: 0.0
                    // Non-zero accuracy, time and elapsedRealtimeNanos let isValidFix accept the
                    // synthetic fix.
                    location.accuracy = 1.0f
                    location.time = Date().time
                    location.elapsedRealtimeNanos = 1L
                    MaybeValue.of(location)
                }
            }
            .filter { it.isPresent }
            .map { it.get() }
        val phoneLocations = locationsWhenPermitted(locationRequest)
        // Phone and device fixes are interleaved in arrival order.
        val merged = Observable.merge(
            phoneLocations,
            deviceLocations
        )
        // The initial location, when given, is emitted before any live fix.
        val locations = if (initialLocation != null) merged.startWith(initialLocation) else merged

        // Waits for a fix, a connection-ids value and the preference, then runs
        // combineLocationUpdate again whenever any of them changes, so toggling the preference can
        // re-emit the stored device fix.
        val combinedObservable = Observable.combineLatest(
            locations.compose(locationInfoTransformer),
            getDeviceConnectionIds(),
            mapSettingsRepository.preferDeviceLocationObservable,
            Function3<LocationInfo, MaybeValue<UnitId>, Boolean, MaybeValue<LocationInfo>> { loc, devs, preferDeviceLoc ->
                combineLocationUpdate(devs, preferDeviceLoc, loc)
            }
        ).filter { it.isPresent }.map { it.get() }

        return combinedObservable.let { if (includeCompass) it.compose(compassTransformer) else it }
    }

    /**
     * Phone-only stream: device uploads are not merged and combineLocationUpdate is not applied.
     */
    fun getPhoneLocations(
        locationRequest: LocationRequest,
        initialLocation: Location? = null,
        includeCompass: Boolean = false
    ): Observable<LocationInfo> {
        val locations = locationsWhenPermitted(locationRequest)
        return (if (initialLocation != null) locations.startWith(initialLocation) else locations)
            .compose(locationInfoTransformer)
            .let { if (includeCompass) it.compose(compassTransformer) else it }
    }

    fun getLowPowerLocations(): Observable<LocationInfo> {
        // Asks for a single low-power update.
        return getPhoneLocations(
            LocationRequest(numUpdates = 1, priority = LocationRequest.Priority.LOW_POWER)
        )
    }

    override fun setActive(isForEmergency: Boolean) {
        launch {
            // High accuracy is used while charging or for emergencies; otherwise low power.
            val priority = if (!hasBatteryCharging() && !isForEmergency) {
                LocationRequest.Priority.LOW_POWER
            } else {
                LocationRequest.Priority.HIGH_ACCURACY
            }

            val request = LocationRequest(numUpdates = 1, priority = priority)
            // Waits for the first value only; when permission or settings are missing this is an
            // empty value, so the coroutine finishes promptly.
            val result = locationRequests(request).awaitFirst()
            "ExploreLocationManager: Location Updated in background. Waiting for the next device request: $result"
        }
    }

    /**
     * Like locationsWhenPermitted, but it wraps fixes in MaybeValue and emits empty when not
     * permitted or after an error that reaches onErrorResumeNext.
     */
    private fun locationRequests(locationRequest: LocationRequest): Observable<MaybeValue<Location>> {
        return permissionTrigger.compose(permissionGrantedTransformer)
            .switchMap<MaybeValue<Location>> { granted ->
                (if (granted) {
                    fusedLocation.requestLocationUpdates(locationRequest)
                        .retry(Predicate<Throwable> { t ->
                            Logger2.error(t)
                            // Returning true resubscribes after every error, each one logged.
                            true
                        })
                        .map<MaybeValue<Location>> { MaybeValue.of(it) }
                } else {
                    Observable.just(MaybeValue.empty())
                }).onErrorResumeNext(Observable.just(MaybeValue.empty()))
            }
    }

    fun locationsWhenPermitted(locationRequest: LocationRequest): Observable<Location> {
        // switchMap drops the fused subscription when permission turns false. The empty stream
        // completes only the inner stream, so the outer one waits for the next permission trigger.
        return permissionTrigger.compose(permissionGrantedTransformer)
            .switchMap<Location> { granted ->
                if (granted) {
                    fusedLocation.requestLocationUpdates(locationRequest)
                        .retry(Predicate<Throwable> { t ->
                            Logger2.error(t)
                            true
                        })
                } else {
                    Observable.empty()
                }
            }
    }

    // a fix is usable only when it carries a provider, an accuracy and timestamps
    fun Location.isValidFix(): Boolean {
        // Accepts only fixes that have a provider, an accuracy and non-zero wall-clock and
        // elapsed-realtime timestamps.
        return provider != null && hasAccuracy() && time != 0L && elapsedRealtimeNanos != 0L
    }

    private fun hasBatteryCharging(): Boolean {
        // A missing battery service counts as not charging.
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        return batteryManager != null && batteryManager.isCharging
    }

    /**
     * Meant to be called after permission or settings may have changed, so the live streams
     * subscribe to or release the fused client.
     */
    fun requestPermissionCheck() {
        permissionTrigger.onNext(Unit)
    }
}
