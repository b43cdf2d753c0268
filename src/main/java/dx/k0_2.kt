package dx

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * kotlinx.coroutines' scope functions under their shortened name.
 */
object k0_2 {
    /** A scope over the given context, with a Job added when it has none. */
    fun a(context: CoroutineContext): j0_2 {
        val scope = CoroutineScope(context)
        return object : j0_2 {
            override fun J0(): CoroutineContext = scope.coroutineContext
        }
    }

    /** Cancels the scope; the compiled default-argument form, mask and marker say which arguments were left out. */
    fun e(scope: CoroutineScope, message: String, cause: Throwable?, mask: Int, marker: Any?) =
        scope.cancel(message, cause)
}
