package dx

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.InternalForInheritanceCoroutinesApi

/**
 * kotlinx.coroutines' CompletableDeferred under its shortened name: b() completes it with an
 * error, h0() with a value.
 */
@OptIn(InternalForInheritanceCoroutinesApi::class)
interface x_2<T> : CompletableDeferred<T> {
    fun b(exception: Throwable): Boolean = completeExceptionally(exception)

    fun h0(value: T): Boolean = complete(value)
}
