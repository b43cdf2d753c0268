/*
 * Keeps the shared map state centered on the waypoint shown in the details screen. On ON_RESUME it
 * subscribes to the view model's model stream. It builds a MapView from each model's waypoint
 * point on the background scheduler and hands the result to MapStateStore on the main thread. On
 * ON_PAUSE the subscription is dropped, so no map updates happen while paused.
 */
package ui.waypoint

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.map.MapStateStore
import app.waypoint.WaypointDetailsViewModel2
import schedulers.BackgroundExecutor
import geo3.MapView
import geo3.MapViewFactory
import geo3.CoordinateHelpers
import logging.Logger2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * A map projection manager that centers on viewmodel points and update [MapStateStore]
 */
class WaypointDetailsProjectionManager(
    private val viewModel: WaypointDetailsViewModel2,
    private val mapViewModel: MapStateStore,
    private val mapProjectionFactory: MapViewFactory
) : LifecycleObserver {

    /**
     * Holds only the subscription made in start.
     */
    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        disposables.add(viewModel.modelSubject
                .subscribeOn(BackgroundExecutor.scheduler()) // do work in the background
                .map { buildProjection(it) }
                .observeOn(AndroidSchedulers.mainThread()) // show result main thread
                .subscribe(
                        { showOnMap(it) },
                        { logError(it) }
                ))
    }

    private fun buildProjection(model: WaypointDetailsModel): MapView {
        // The waypoint point is converted to degrees, and that point is passed to the factory
        // together with the fixed value 12.
        return mapProjectionFactory.create(
            CoordinateHelpers.toDegrees(model.waypointPoint),
            12
        )
    }

    private fun showOnMap(projection: MapView) {
        mapViewModel.setProjection(projection)
    }

    private fun logError(throwable: Throwable) {
        Logger2.error(throwable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // clear disposes the active subscription but leaves the container usable, so the next
        // ON_RESUME can add a new one.
        disposables.clear()
    }
}
