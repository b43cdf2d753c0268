/*
 * Publishes the display rotation as a Surface.ROTATION_* value. New subscribers get the latest
 * value at once, which is ROTATION_0 until an update arrives.
 */
package sensors

import android.app.Activity
import android.view.Display
import android.view.Surface
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** Rx emitter for the display rotation. */
class DisplayRotationTracker {

    private val rotationSubject = BehaviorSubject.createDefault(Surface.ROTATION_0)

    /**
     * hide() stops callers from casting back to the subject and pushing their own values.
     */
    val rotations: Observable<Int> = rotationSubject.hide()

    fun updateFromActivity(activity: Activity) {
        val display = activity.windowManager.defaultDisplay
        updateFromDisplay(display)
    }

    fun updateFromDisplay(display: Display) {
        rotationSubject.onNext(display.rotation)
    }
}
