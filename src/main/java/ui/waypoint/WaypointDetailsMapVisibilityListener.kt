/*
 * Switches between the map view and a restricted-map view each time the view model emits a model,
 * while the lifecycle is resumed. Each model decides visibility from whether the waypoint's
 * coordinate system requires conversion to the map's coordinate system; stop disposes the
 * subscription.
 */
package ui.waypoint

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import geo3.requiresConversion

import app.waypoint.WaypointDetailsViewModel2

import io.reactivex.disposables.CompositeDisposable

import app.ui.support.setVisibleOrHidden

import io.reactivex.android.schedulers.AndroidSchedulers

import logging.Logger2

class WaypointDetailsMapVisibilityListener(
    private val viewModel: WaypointDetailsViewModel2,
    private val mapView: View,
    private val mapRestrictedView: View
) : LifecycleObserver {

    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        // Visibility is set on the main thread because each model directly changes view state.
        disposables.add(
            viewModel
                .modelSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { it.updateVisibility() },
                    { Logger2.logError(it) }
                )
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        disposables.clear()
    }

    // Exactly one of the map and the restricted-map view is visible.
    private fun WaypointDetailsModel.updateVisibility() {
        // When requiresConversion returns false, the restricted view shows and the map hides; when
        // it returns true, the map shows and the restricted view hides.
        val mapRestrictedVisibility = !waypointPoint.coordinateSystem.requiresConversion(mapCoordinateSystem)
        mapView.setVisibleOrHidden(!mapRestrictedVisibility)
        mapRestrictedView.setVisibleOrHidden(mapRestrictedVisibility)
    }
}
