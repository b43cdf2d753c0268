package compose.gestures

import androidx.compose.ui.platform.ViewConfiguration
import m1.o_2
import m1.w_2

/**
 * Tracks subsequent pointer events to aggregate the number of clicks.
 */
internal class MultiClickDetector(
    private val viewConfiguration: ViewConfiguration
) {
    /**
     * Keeps track of the most recent click in order to limit which clicks
     * are added to a multi-click sequence.
     */
    private var lastClick: w_2? = null

    /**
     * The number of clicks in the current multi-click sequence.
     */
    var clickCount = 0
        private set

    /**
     * Whether [newClick] follows [prevClick] within the configured timeout.
     */
    private fun isWithinTimeout(prevClick: w_2, newClick: w_2): Boolean {
        val prevTimestamp = prevClick.m()
        val newTimestamp = newClick.m()
        // Strictly less than, so a gap exactly equal to c() starts a new sequence.
        return newTimestamp - prevTimestamp < viewConfiguration.c()
    }

    /**
     * Whether [newClick] lies less than 100 away from [prevClick].
     */
    private fun isWithinSlop(prevClick: w_2, newClick: w_2): Boolean {
        val offset = a1.f_2.q(newClick.f(), prevClick.f())
        // The threshold 100 is fixed rather than read from viewConfiguration; a distance of
        // exactly 100 starts a new sequence.
        return a1.f_2.k(offset) < 100.0
    }

    fun onPointerEvent(pointerEvent: o_2) {
        val lastClickVal = lastClick
        // Only the first pointer of the event is considered.
        val newClick = pointerEvent.c()[0]
        // Any failed check resets the count to 1. Example: three quick, close clicks give 1, 2, 3;
        // a fourth far away gives 1.
        if (lastClickVal == null ||
            !isWithinTimeout(lastClickVal, newClick) ||
            !isWithinSlop(lastClickVal, newClick)
        ) {
            clickCount = 1
        } else {
            clickCount++
        }
        // Stored even after a reset, so the next click is compared with this one, not the first of
        // the sequence.
        lastClick = newClick
    }
}
