/*
 * Delivers an image result's drawable to its target unchanged. A success is reported through
 * onDrawableAttached and an error through onDrawableChanged. The nested factory is stateless, so
 * any two factory instances are interchangeable.
 */
package app.drawable.dispatch

import coil.request.ImageResult
import coil.request.ErrorResult
import coil.request.SuccessResult

class ResultDispatcher(
    private val target: DrawableTarget,
    private val result: ImageResult
) : Dispatchable {

    override fun execute() {
        if (result is SuccessResult) {
            target.onDrawableAttached(result.drawable)
        } else if (result is ErrorResult) {
            target.onDrawableChanged(result.drawable)
        }
    }

    class ResultDispatcherFactory : Dispatchable.Factory {
        override fun create(target: DrawableTarget, result: ImageResult): Dispatchable {
            return ResultDispatcher(target, result)
        }

        /**
         * Every ResultDispatcherFactory equals every other one, and hashCode is built from the
         * class alone, so the two stay consistent.
         */
        override fun equals(other: Any?): Boolean {
            return other is ResultDispatcherFactory
        }

        override fun hashCode(): Int {
            return javaClass.hashCode()
        }
    }
}
