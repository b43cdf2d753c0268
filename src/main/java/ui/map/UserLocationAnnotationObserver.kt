/*
 * Keeps the user's location marker on the map in step with location, bearing and device recording
 * state, driven by Android lifecycle events. ON_CREATE builds one shared location stream;
 * ON_RESUME subscribes three streams that write to the MapAnnotationController on the main thread
 * and request a redraw; ON_PAUSE drops those subscriptions. init must run before start, because
 * start reads the lateinit location stream.
 */
package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garmin.mapengine.MapAnnotationController
import devices.ExploreDeviceFeaturesDataSource
import dr.mapConsent
import java.util.concurrent.TimeUnit
import location.ExploreLocationManager
import location.LocationProvider
import geo3.Bearing
import geo3.GeoUtils
import play.LocationRequest
import io.reactivex.Observable
import rx.LocationInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber as Log
import io.reactivex.disposables.CompositeDisposable

/** Maintains a user's current location on the map as an annotation */
class UserLocationAnnotationObserver(
    private val mapAnnotationController: MapAnnotationController,
    private val locationManager: ExploreLocationManager,
    private val exploreDeviceFeaturesDataSource: ExploreDeviceFeaturesDataSource
) : LifecycleObserver {

    /**
     * Assigned in init; reading it before ON_CREATE throws UninitializedPropertyAccessException.
     */
    private lateinit var locationUpdates: Observable<LocationInfo>

    // Track position and recording-state tracking events as subscriptions
    private val subs = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun init() {
        // The interval works out to 1000 / 10 = 100 ms and the fastest interval to 1000 ms.
        val locationUpdatesRequest = LocationRequest(
            fastestIntervalMs = TimeUnit.SECONDS.toMillis(1),
            intervalMs = TimeUnit.SECONDS.toMillis(1) / 10,
            priority = LocationRequest.Priority.HIGH_ACCURACY
        )
        // share() lets both subscriptions in start use a single upstream location subscription,
        // which is released when neither is subscribed.
        locationUpdates = locationManager.getCombinedLocationUpdates(
            request = locationUpdatesRequest,
            backOffRequest = null,
            includeSensors = true
        ).share()
    }

    // Listen to updates only for as long as we're visible
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {

        // Whenever the user's location changes, update the position arrow
        subs.add(
            Observable.combineLatest(
                locationUpdates.map { it },
                exploreDeviceFeaturesDataSource.deviceState.map { it.currentRecording.any() }.distinctUntilChanged(),
                { t1: LocationInfo, t2: Boolean -> Pair(t1, t2) }
            ).distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data: Pair<LocationInfo, Boolean> ->
                        val location = data.first
                        // True when the device's current recording collection has any element;
                        // combineLatest emits only after both location and recording state have
                        // emitted once.
                        val recording = data.second

                        // A null location falls back to GeoUtils.empty, so the controller is never
                        // handed a null.
                        mapAnnotationController.userLocation = location.location ?: GeoUtils.empty
                        val isGarminDevice =
                            location.provider == LocationProvider.GarminDevice
                        mapAnnotationController.updatePositionArrow(
                            garminMountedIcon = isGarminDevice,
                            recording = recording
                        )

                        // Redraws only if a render requester is attached; otherwise the change
                        // shows on the next render.
                        mapAnnotationController.renderRequester?.refresh()
                    },
                    {
                        // An error is logged and ends this subscription, so the arrow stops
                        // updating until the next ON_RESUME subscribes again.
                        Log.d(it)
                    }
                )
        )

        // Update user bearing if accessible
        subs.add(
            locationUpdates
                .map { mapConsent(it.consent) }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                // Only handle cases where the bearing has values
                .filter { it.isPresent }
                .map { (it.value as Bearing).trueBearing }
                .subscribe(
                    { trueBearing ->
                        mapAnnotationController.userBearing = trueBearing
                        // Bearing values are emitted only when the consent result is present, so
                        // the last known bearing stays in place while none is available.
                        mapAnnotationController.renderRequester?.refresh()
                    },
                    {
                        Log.d(it)
                    }
                )

        )

        // Subscribe to changes to the recording state of the device to update the position arrow
        subs.add(
            exploreDeviceFeaturesDataSource.deviceState
                .map { it.currentRecording.any() }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { recordingOngoing ->
                        mapAnnotationController.isPositionArrowActive = recordingOngoing
                        // The arrow's active state follows recording even when no location has
                        // arrived yet, since this stream does not wait for location updates.
                        mapAnnotationController.renderRequester?.refresh()
                    },
                    {
                        Log.d(it)
                    }
                )
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // clear() disposes the subscriptions but leaves the container usable, so the next
        // ON_RESUME can add new ones.
        subs.clear()
    }
}
