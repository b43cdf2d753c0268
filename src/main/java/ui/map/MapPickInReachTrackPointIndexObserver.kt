/*
 * Keeps the map entity index in step with the visible inReach track points while the lifecycle is
 * resumed. Each emission replaces the index contents. Pausing drops the subscription, and an error
 * is logged and ends it.
 */
package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.map2.MapEntityIndex
import io.reactivex.disposables.CompositeDisposable

/**
 * Observes changes to the in reach track points and updates the entity index.
 */
class MapPickInReachTrackPointIndexObserver(
    private val index: MapEntityIndex,
    private val mapPoints: MapInReachTrackPoints,
) : LifecycleObserver {

    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        disposables.add(
            mapPoints.visibleObservable.subscribe(
                { index.replaceEntities(it) },
                { timber.log.Timber.e(it) },
            )
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // clear disposes the subscription but keeps the container usable, so the next resume can
        // subscribe again.
        disposables.clear()
    }
}
