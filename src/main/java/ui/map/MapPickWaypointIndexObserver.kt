/*
 * Rebuilds the waypoint pick index from the current waypoints and coordinate system while the
 * lifecycle is resumed. Nothing is indexed until both streams have emitted. After that, a change
 * in either one replaces the index contents again. Pausing clears the subscription.
 */
package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.map.RegionSettingsSource
import app.map2.EntityIndex
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Observes changes to the waypoints and updates the entity index.
 */
class MapPickWaypointIndexObserver(
    private val mapPickWaypointIndex: EntityIndex,
    private val mapWaypoints: MapWaypoints,
    private val mapEnginePreferences: RegionSettingsSource,
) : LifecycleObserver {
    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        // Pairing both values lets replaceEntities always get the latest waypoint list together
        // with the latest coordinate system.
        disposables.add(
            Observable.combineLatest(
                mapWaypoints.waypoints(),
                mapEnginePreferences.coordinateSystemFlow,
            ) { a, b -> Pair(a, b) }
                .subscribe({ (list, system) -> mapPickWaypointIndex.replaceEntities(list, system) }, { timber.log.Timber.e(it) })
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        disposables.clear()
    }
}
