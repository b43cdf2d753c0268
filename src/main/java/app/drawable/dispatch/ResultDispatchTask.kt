package app.drawable.dispatch

import drawable.DrawableDispatchRequest
import image.ImageResult
import image.ImageResultPlaceholder
import image.ImageResultSuccess

class ResultDispatchTask : Dispatchable {
    lateinit var target: DrawableTarget
    lateinit var result: ImageResult
    var size: Int = 0
    var enabled: Boolean = false

    override fun execute() {
        // The fifth argument is false only for a success whose placeholder was cached.
        val dispatchRequest = DrawableDispatchRequest(
            target.getDrawable(),
            result.drawable,
            result.request.scale,
            size,
            result.let { it !is ImageResultSuccess || !it.isPlaceholderCached },
            enabled
        )
        // Only success and placeholder results reach the target; any other result type builds the
        // request but dispatches nothing.
        if (result is ImageResultSuccess) {
            target.onDrawableAttached(dispatchRequest)
        } else if (result is ImageResultPlaceholder) {
            target.onDrawableChanged(dispatchRequest)
        }
    }
}
