/*
 * Acts as the bottom sheet behavior of a CoordinatorLayout child, and the static lookup returns
 * that instance from the child's layout params so callers can drive the sheet.
 */
package ui.map.download.automatic

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import logging.Logger2

// Swallows IllegalArgumentException thrown while BottomSheetBehavior handles touch events
class TouchInterceptBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    companion object {
        /**
         * Both require and requireNotNull throw IllegalArgumentException with their message, so a
         * view outside a CoordinatorLayout, or one whose behavior is of another type, fails at
         * once instead of yielding null.
         */
        fun getBehavior(view: View): TouchInterceptBottomSheetBehavior<View> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
            require(params != null) { "The view is not a child of CoordinatorLayout" }
            val behavior = params.behavior as? TouchInterceptBottomSheetBehavior<*>
            requireNotNull(behavior) { "The view is not associated with TouchInterceptBottomSheetBehavior" }
            return behavior as TouchInterceptBottomSheetBehavior<View>
        }
    }

    constructor() : super()
    /**
     * CoordinatorLayout calls this (context, attrs) signature when the behavior is named in a
     * layout's XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // Returning false on failure tells CoordinatorLayout the event was not consumed, so the
        // gesture is not treated as handled by the sheet.
        return try {
            super.onTouchEvent(parent, child, event)
        } catch (e: IllegalArgumentException) {
            Logger2.error("TouchInterceptBottomSheetBehavior onTouchEvent(): $e")
            false
        }
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // A false result here means the sheet does not intercept, so the event keeps flowing to
        // the child views.
        return try {
            super.onInterceptTouchEvent(parent, child, event)
        } catch (e: IllegalArgumentException) {
            Logger2.error("TouchInterceptBottomSheetBehavior onInterceptTouchEvent(): $e")
            false
        }
    }
}
