/*
 * Forwards touch gestures to the line edit controller. Each callback from the base touch listener
 * is wrapped, with its arguments, in the matching MapInteractionOperation and pushed onto the
 * controller's interactionRelay. The controller's operations flow then folds it into state and
 * effects. No gesture is interpreted here.
 */
package ui.lineedit

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import app.courseedit.BaseGestureTouchListener

/**
 * Takes the controller so every callback can reach its relay. The context is passed to the base
 * listener.
 */
class GestureHandler(
    private val controller: LineEditGestureController,
    context: Context
) : BaseGestureTouchListener(context) {
    /**
     * Releasing a long press becomes Cancel. The controller only acts on it while a point is
     * selected or being dragged.
     */
    override fun onLongPressRelease() {
        controller.interactionRelay.accept(LineEditGestureController.Operation.MapInteractionOperation.Cancel)
    }

    /**
     * The long-press event goes on unchanged. The controller uses its position to select a point
     * or insert one on a segment.
     */
    override fun onLongPress2(motionEvent: MotionEvent) {
        controller.interactionRelay.accept(
            LineEditGestureController.Operation.MapInteractionOperation.LongTap(
               motionEvent
            )
        )
    }

    /**
     * The detector itself is forwarded, so the controller reads focus and scaleFactor from it.
     */
    override fun onScale2(detector: ScaleGestureDetector) {
        controller.interactionRelay.accept(
            LineEditGestureController.Operation.MapInteractionOperation.OnScale(
                detector
            )
        )
    }

    /**
     * The controller reads p1 as the current finger position. It pans by dx and dy only when no
     * point is selected.
     */
    override fun onScroll2(
        p0: MotionEvent,
        p1: MotionEvent,
        dx: Float,
        dy: Float
    ) {
        controller.interactionRelay.accept(
            LineEditGestureController.Operation.MapInteractionOperation.OnScroll(
                p0 = p0, p1 = p1, dx = dx, dy = dy
            )
        )
    }

    /**
     * Scroll end commits a drag in the controller, so it must follow the start and move events of
     * the same gesture.
     */
    override fun onScrollEnd(motionEvent: MotionEvent) {
        controller.interactionRelay.accept(
            LineEditGestureController.Operation.MapInteractionOperation.OnScrollEnd(
               motionEvent
            )
        )
    }

    /**
     * A scroll only drags a point if this start event lands on the already selected point.
     */
    override fun onScrollStart(motionEvent: MotionEvent) {
        controller.interactionRelay.accept(
            LineEditGestureController.Operation.MapInteractionOperation.OnScrollStart(
               motionEvent
            )
        )
    }

    /**
     * A single tap shows the delete pin on a point or appends a new point, as the controller
     * decides.
     */
    override fun onSingleTap(motionEvent: MotionEvent) {
        controller.interactionRelay.accept(
            LineEditGestureController.Operation.MapInteractionOperation.SingleTapUp(
                motionEvent
            )
        )
    }
}
