package i0.a

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.cancel

/**
 * kotlinx.coroutines' Job functions under their shortened name: a() cancels the job of a context.
 */
object y1 {
    fun a(context: CoroutineContext) = context.cancel()
}
