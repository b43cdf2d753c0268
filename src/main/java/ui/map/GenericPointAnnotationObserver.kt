/*
 * Forwards the latest non-null point to the controller's generic point location, but only while
 * the lifecycle owner is resumed.
 */
package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garmin.mapengine.MapAnnotationController
import geo3.GeoPoint2dDegrees
import com.jakewharton.rxrelay2.BehaviorRelay

class GenericPointAnnotationObserver(private val controller: MapAnnotationController) : LifecycleObserver {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    private val pointSubject: BehaviorRelay<GeoPoint2dDegrees> = BehaviorRelay.create()

    /**
     * Null is dropped. The relay keeps the last accepted point, so a point given while paused is
     * applied on the next resume.
     */
    fun emitPoint(value: GeoPoint2dDegrees?) {
        if (value != null) {
            pointSubject.accept(value)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        disposables.add(pointSubject.subscribe(controller::setGenericPointLocation))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        disposables.clear()
    }
}
