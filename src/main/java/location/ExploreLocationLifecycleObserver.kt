/*
 * Runs location and compass pipelines only while the app is in the foreground: ON_START subscribes
 * both, and ON_STOP clears them. Each location fix is paired with the current active lines, and
 * the line UUIDs and the fix go to the active line data source. Compass orientation becomes an
 * optional heading, which reaches the navigation manager as a bearing or as null. Errors are only
 * logged, and an error ends that stream until the next start.
 */
package location

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import angle.AnglesKt
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.devicedefs.smart.LocationData
import com.garmin.explore.sync.library.device.ActiveLineDataSource
import compass.RxCompass
import geo3.Bearing
import geomath.CompassReference
import app.sync.action.NavigationManager
import optional.ConsentMapper
import optional.MaybeValue
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class ExploreLocationLifecycleObserver(
    private val exploreLocationManager: ExploreLocationManager,
    private val activeLineDataSource: ActiveLineDataSource,
    private val rxCompass: RxCompass,
    private val navigationManager: NavigationManager
) : LifecycleObserver {
    /**
     * Both subscriptions share this container. clear() disposes them but leaves the container
     * usable, so the next ON_START can add new ones.
     */
    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppInForeground() {
        disposables.add(
            locationWithLinesObservable().subscribe(
                {
                    // Passes null, then the UUIDs of the lines in the pair, then the location fix.
                    activeLineDataSource.updateLastKnownLocation(
                        null,
                        it.first.map { activeLine -> activeLine.uuid },
                        it.second
                    )
                },
                {
                    timber.log.Timber.e(it)
                }
            )
        )

        disposables.add(
            headingObservable().subscribe(
                { navigationManager.updateCompassBearing(ConsentMapper.valueOrNull(it)) },
                { timber.log.Timber.e(it) }
            )
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppInBackground() {
        disposables.clear()
    }

    /**
     * switchMap pairs each fix with every later line list, so a change to the lines re-emits with
     * the same fix. A newer fix replaces the older pairing, and results are delivered on the io
     * scheduler.
     */
    fun locationWithLinesObservable(): Observable<Pair<List<ActiveLine>, LocationData>> {
        val bearingNavigationLinesObservable: Observable<out List<ActiveLine>> =
            activeLineDataSource.observeAllActiveLines()

        // Location updates stop once no lines are left and start again when lines are present.
        return exploreLocationManager.getLocationDataStream()
            .takeUntil(bearingNavigationLinesObservable.filter { it.none() }.distinctUntilChanged())
            .repeatWhen { handler ->
                handler.switchMap {
                    // repeatWhen reacts to each completion. The next non-empty line list then
                    // resubscribes to the location stream.
                    bearingNavigationLinesObservable.filter { lines -> lines.any() }
                }.distinctUntilChanged()
            }
            .switchMap { locationInfo ->
                bearingNavigationLinesObservable
                    .map { lines -> Pair(lines, locationInfo) }
            }
            .observeOn(io.reactivex.schedulers.Schedulers.io())
    }

    fun headingObservable(): Observable<MaybeValue<Bearing>> =
        rxCompass.observeOrientation().map { optionalPlaneAngle ->
            optionalPlaneAngle.toHeadingOption()
        }

    companion object {
        /**
         * A present angle becomes a Heading-referenced Bearing, with the angle in both leading
         * arguments. An absent angle stays empty.
         */
        private fun MaybeValue<AnglesKt>.toHeadingOption(): MaybeValue<Bearing> =
            if (isPresent) {
                ConsentMapper.of(
                    Bearing(
                        if (isPresent) get() else AnglesKt(0.0),
                        if (isPresent) get() else null,
                        CompassReference.Heading
                    )
                )
            } else {
                MaybeValue.empty()
            }
    }
}
