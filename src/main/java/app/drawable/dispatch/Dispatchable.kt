package app.drawable.dispatch

import coil.request.ImageResult

/**
 * It has a single method, so a lambda can serve as a Dispatchable.
 */
fun interface Dispatchable {

    fun execute()

    interface Factory {

        fun create(target: DrawableTarget, result: ImageResult): Dispatchable

        companion object Holder {

            /** Factory whose dispatchables hand the result straight to the target. */
            @JvmField
            val defaultFactory: Factory = ResultDispatcher.ResultDispatcherFactory()
        }
    }
}
