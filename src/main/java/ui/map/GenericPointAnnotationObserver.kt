package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garmin.mapengine.MapAnnotationController
import geo3.GeoPoint2dDegrees
import lq.b_2

class GenericPointAnnotationObserver(private val controller: MapAnnotationController) : LifecycleObserver {

    private val disposables = vs.a_2()

    private val pointSubject: b_2<GeoPoint2dDegrees> = b_2.S1()

    /**
     * A null point is dropped, so only non-null points ever reach setGenericPointLocation.
     */
    fun emitPoint(value: GeoPoint2dDegrees?) {
        if (value != null) {
            pointSubject.accept(value)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        disposables.a(pointSubject.h1(controller::setGenericPointLocation))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        disposables.g()
    }
}
