package app.view

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat

/**
 * androidx's GestureDetectorCompat under its shortened name: a() hands it a touch event, b() turns long presses on
 * or off, c() sets the double-tap listener.
 */
class f_2(context: Context, listener: GestureDetector.OnGestureListener) {
    private val detector = GestureDetectorCompat(context, listener)

    fun a(event: MotionEvent): Boolean = detector.onTouchEvent(event)

    fun b(enabled: Boolean) = detector.setIsLongpressEnabled(enabled)

    fun c(listener: GestureDetector.OnDoubleTapListener?) = detector.setOnDoubleTapListener(listener)
}
