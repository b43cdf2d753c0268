/*
 * Turns touch and mouse-wheel input on a map view into MapViewUiEvent2 values on the events relay.
 * handleTouch feeds each MotionEvent to the platform gesture and scale detectors, both driven on
 * the main looper. Their listener classes share the panning and scaling flags and the running
 * scale and pan accumulators. A pan starts only after the accumulated scroll passes a distance
 * threshold while no pinch is active, and a pinch reports clamped per-step factors. Taps are
 * reported as confirmed single or double taps, and wheel scrolls arrive through onGenericMotion as
 * fixed-step scale changes.
 */
package app.map2

import android.content.Context
import android.graphics.PointF
import android.view.GestureDetector
import android.view.InputDevice
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import com.jakewharton.rxrelay2.PublishRelay
import geo3.PixelOffset
import kotlin.math.roundToInt

class MapGestureDetector(context: Context) : View.OnGenericMotionListener {
    /**
     * True from the moment the pan threshold is crossed until the next down event, and false while
     * scaling is true at the time a scroll starts.
     */
    private var panning = false
    private var scaling = false
    val events = PublishRelay.create<MapViewUiEvent2>()
    private val scaleListener = ScaleListener()
    private val gestureListener = GestureListener()
    private val doubleTapListener = DoubleTapListener()
    private val genericMotionListener = GenericMotionListener()
    private val mainThreadHandler = android.os.Handler(android.os.Looper.getMainLooper())
    private val scaleDetector =
        ScaleGestureDetector(context, scaleListener, mainThreadHandler)
    private val gestureDetector =
        GestureDetector(context, gestureListener, mainThreadHandler)
    /**
     * Product of the clamped factors since the current pinch began, used only to hold back events
     * until the change reaches 1%.
     */
    private var scale = 1.0
    /**
     * Scroll distance not yet reported as whole pixels.
     */
    private val panOffset = PointF()
    private var tapOrigin = PointF()
    /**
     * 25 dp converted to pixels, so a density of 2.0 gives 50 px.
     */
    private val panThreshold: Float =
        25 * context.getResources().getDisplayMetrics().density
    private val tapSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        gestureDetector.setOnDoubleTapListener(doubleTapListener)
    }

    fun handleTouch(event: MotionEvent): Boolean {
        // both detectors must see every event
        val gestureHandled = gestureDetector.onTouchEvent(event)
        val scaleHandled = scaleDetector.onTouchEvent(event)
        return gestureHandled || scaleHandled
    }


    fun toScreenPoint(event: MotionEvent)
            = PixelOffset(event.x.toRoundedInt(), event.y.toRoundedInt())


    /**
     * A NaN coordinate maps to 0 because roundToInt throws on NaN.
     */
    fun Float.toRoundedInt()
            = if (isNaN()) 0 else roundToInt()

    override fun onGenericMotion(v: View?, event: MotionEvent?) =
        genericMotionListener.onGenericMotion(v, event)


    private inner class ScaleListener : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Each step is clamped, so a raw factor of 1.3 is reported as 1.15.
            val scaleFactor = detector.scaleFactor.coerceIn(
                0.85f,
                1.15f
            )
            scale *= scaleFactor.toDouble()
            // Returning false lets the detector keep accumulating, so the next factor includes the
            // skipped movement. For example, steps of 1.004 leave scale at 1.008 after two steps
            // with no event, and the third brings it to about 1.012 and emits.
            return if (Math.abs(scale - 1) >= 0.01) {
                events.accept(
                    MapViewUiEvent2.ScaleChanged(
                        scaleFactor,
                        PixelOffset(
                            detector.focusX.toInt(),
                            detector.focusY.toInt()
                        ),
                        detector.timeDelta
                    )
                )
                true
            } else {
                false
            }
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            events.accept(MapViewUiEvent2.ScaleStarted)
            scale = 1.0
            scaling = true
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            scale = 1.0
            scaling = false
        }
    }

    private inner class GestureListener : GestureDetector.OnGestureListener {
        /**
         * Returning true keeps handleTouch reporting the gesture as handled, so the rest of it is
         * delivered.
         */
        override fun onDown(event: MotionEvent): Boolean {
            panOffset.set(0.0F, 0.0F);
            panning = false;
            return true
        }

        override fun onShowPress(e: MotionEvent) {
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return false
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // distanceX and distanceY are the previous position minus the current one, so
            // PanChanged carries that sign.
            panOffset.offset(distanceX, distanceY)
            // With a 50 px threshold, an accumulated offset of (30, 40) has length 50 and starts
            // the pan. The same call then emits PanChanged(30, 40), so movement before the
            // threshold is not lost.
            if (!panning && !scaling && panOffset.length() >= panThreshold) {
                events.accept(MapViewUiEvent2.PanStarted)
                panning = true
            }

            if (panning) {
                // Only whole pixels are reported and the fraction is carried forward. An offset of
                // 3.6 emits 4 and leaves -0.4 for the next scroll.
                val dx = panOffset.x.toRoundedInt()
                val dy = panOffset.y.toRoundedInt()
                events.accept(MapViewUiEvent2.PanChanged(dx, dy))
                panOffset.offset(-dx.toFloat(), -dy.toFloat())
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) {}
        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return false
        }
    }

    private inner class DoubleTapListener : GestureDetector.OnDoubleTapListener {
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            events.accept(
                MapViewUiEvent2.SingleTapConfirmed(
                    toScreenPoint(event)
                )
            )
            return true
        }

        /**
         * The double tap is handled in onDoubleTapEvent, which sees both the down and the up of
         * the second tap.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            return false
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_UP -> {
                    // confirm only if the second tap stayed within the touch slop
                    tapOrigin.offset(-e.getX(), -e.getY())
                    if (tapOrigin.length() < tapSlop) {
                        events.accept(
                            MapViewUiEvent2.DoubleTapConfirmed(
                                toScreenPoint(e)
                            )
                        )
                    }
                    return true
                }

                MotionEvent.ACTION_DOWN -> {
                    tapOrigin.set(e.x, e.y)
                    return true
                }

                else -> {
                    return false
                }
            }
        }
    }

    private inner class GenericMotionListener : View.OnGenericMotionListener {
        // process the motion events from a mouse scroll wheel
        override fun onGenericMotion(v: View?, event: MotionEvent?): Boolean {
            if (event == null) {
                return false
            }

            // Only pointer-class scroll actions count, and a zero vertical axis, as from a purely
            // horizontal scroll, is not consumed.
            if (event.isFromSource(InputDevice.SOURCE_CLASS_POINTER) &&
                event.action == MotionEvent.ACTION_SCROLL
            ) {
                val vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL)
                if (vScroll == 0.0f) {
                    return false
                }
                // Any positive wheel value zooms in by 1.25 regardless of its size, and a
                // negative one zooms out by 0.8. Since 1.25 × 0.8 = 1, one notch in and one out
                // cancel.
                val scaleFactor = if (vScroll > 0.0f) 1.25f else 0.8f
                val screenLocation = PixelOffset(event.x.toInt(), event.y.toInt())
                // A constant 50 ms is reported as the time delta for every wheel notch.
                val timeDeltaMs = 50L
                events.accept(MapViewUiEvent2.ScaleChanged(scaleFactor, screenLocation, timeDeltaMs))
                return true
            }

            return false
        }
    }

    companion object
}
