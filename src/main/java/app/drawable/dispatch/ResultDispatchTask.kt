/*
 * Wraps the target's current drawable and the result's drawable in a CrossfadeDrawable and sends
 * it to the target. A success goes to onDrawableAttached and an error goes to onDrawableChanged.
 * Both lateinit fields must be assigned before execute, or reading them throws.
 */
package app.drawable.dispatch

import coil.drawable.CrossfadeDrawable
import coil.request.ImageResult
import coil.request.ErrorResult
import coil.request.SuccessResult

class ResultDispatchTask : Dispatchable {
    lateinit var target: DrawableTarget
    lateinit var result: ImageResult
    var size: Int = 0
    var enabled: Boolean = false

    override fun execute() {
        // The fifth argument is false only for a SuccessResult whose placeholder was cached; every
        // other result passes true.
        val dispatchRequest = CrossfadeDrawable(
            target.getDrawable(),
            result.drawable,
            result.request.scale,
            size,
            result.let { it !is SuccessResult || !it.isPlaceholderCached },
            enabled
        )
        if (result is SuccessResult) {
            target.onDrawableAttached(dispatchRequest)
        } else if (result is ErrorResult) {
            target.onDrawableChanged(dispatchRequest)
        }
    }
}
