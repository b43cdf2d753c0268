/*
 * Turns raw touch events on a view into scroll, fling, scale, single-tap and long-press callbacks
 * for subclasses, using one GestureDetectorCompat and one ScaleGestureDetector. onTouch feeds
 * every event to both detectors, whose listeners call the abstract hooks, then handles ACTION_UP
 * itself to end a drag or release a long press. Three flags shared by the listeners and onTouch
 * carry state across events: whether a drag is in progress, whether a long press happened, and
 * whether the next move must cancel the detector's gesture.
 */
package app.courseedit

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.core.view.GestureDetectorCompat

abstract class BaseGestureTouchListener(context: Context) : View.OnTouchListener {

    /**
     * True from the first onScroll callback until a fling or ACTION_UP, so onScrollStart and
     * onScrollEnd come in pairs.
     */
    private var scrolling: Boolean = false
    /**
     * Set by a long press and cleared by the next ACTION_MOVE or ACTION_UP, whichever comes first.
     */
    private var touchCancelPending: Boolean = false
    /**
     * Lets ACTION_UP call onLongPressRelease only for a touch that was long-pressed and not
     * dragged.
     */
    private var longPressed: Boolean = false
    private val gestureDetector: GestureDetectorCompat
    private val scaleGestureDetector: ScaleGestureDetector

    init {
        gestureDetector = GestureDetectorCompat(context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Sets both flags after the hook, so a drag that follows sends a cancel to the
                // detector and lifting the finger reports the release.
                override fun onLongPress(motionEvent: MotionEvent) {
                    this@BaseGestureTouchListener.onLongPress2(motionEvent)
                    touchCancelPending = true
                    longPressed = true
                }

                override fun onScroll(
                    motionEvent: MotionEvent?,
                    motionEvent1: MotionEvent,
                    x: Float,
                    y: Float
                ): Boolean {
                    // onScrollStart fires once per drag, on the first scroll callback. The flag is
                    // cleared on ACTION_UP or on a fling.
                    if (!scrolling) {
                        scrolling = true
                        onScrollStart(motionEvent!!)
                    }
                    this@BaseGestureTouchListener.onScroll2(motionEvent!!, motionEvent1, x, y)
                    return true
                }

                // A fling closes the drag here, so scrolling is false by the time ACTION_UP
                // arrives and onScrollEnd is not called a second time.
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    scrolling = false
                    onScrollEnd(e2)
                    return true
                }

                override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
                    this@BaseGestureTouchListener.onSingleTap(motionEvent)
                    return true
                }
            }
        )
        scaleGestureDetector = ScaleGestureDetector(context,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    this@BaseGestureTouchListener.onScale2(detector)
                    return true
                }
            }
        )
        // Removes double-tap detection, so single taps go to onSingleTapUp without the detector's
        // double-tap handling.
        this.gestureDetector.setOnDoubleTapListener(null)
        this.gestureDetector.setIsLongpressEnabled(true)
        // With quick scale off, a double tap followed by a drag does not start a scale gesture.
        scaleGestureDetector.setQuickScaleEnabled(false)
    }

    /**
     * Both detectors see every event, scale first, and the result is always true, so the view
     * consumes the whole touch stream.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(motionEvent)
        gestureDetector.onTouchEvent(motionEvent)
        // action is compared unmasked, so a pointer-up inside a multi-touch gesture does not match
        // ACTION_UP; only the final single-pointer up does.
        when (motionEvent.action) {
            MotionEvent.ACTION_UP -> {
                // An ended drag takes precedence: a long press followed by a drag reports
                // onScrollEnd, not onLongPressRelease.
                if (scrolling) {
                    scrolling = false
                    onScrollEnd(motionEvent)
                } else if (longPressed) {
                    onLongPressRelease()
                }
                longPressed = false
                touchCancelPending = false
            }
        }
        // After a long press, the next move cancels the gesture detector's current gesture.
        if (touchCancelPending) {
            if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                touchCancelPending = false
                // A copy is changed and fed instead of the caller's event, and recycle returns the
                // copy to the pool once the detector has seen it.
                val event = MotionEvent.obtain(motionEvent)
                event.action = MotionEvent.ACTION_CANCEL
                gestureDetector.onTouchEvent(event)
                event.recycle()
            }
        }
        return true
    }

    abstract fun onScroll2(motionEvent: MotionEvent, motionEvent1: MotionEvent, x: Float, y: Float)

    abstract fun onScrollStart(motionEvent: MotionEvent)

    abstract fun onScrollEnd(motionEvent: MotionEvent)

    abstract fun onScale2(detector: ScaleGestureDetector)

    abstract fun onSingleTap(motionEvent: MotionEvent)

    abstract fun onLongPress2(motionEvent: MotionEvent)

    abstract fun onLongPressRelease()
}
