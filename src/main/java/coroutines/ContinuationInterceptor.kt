/*
 * Declares an element that wraps continuations and stores itself in a coroutine context. It can be
 * found or removed either by its Key companion or by an ElementKey that resolves to its key.
 */
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.EmptyCoroutineContext

interface ContinuationInterceptor : Element {
    companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    fun releaseInterceptedContinuation(continuation: Continuation<*>)

    /**
     * An ElementKey matches when it is this element's key or shares its topmost key, and then only
     * if its cast accepts the element. Any other key must be the Key companion itself.
     */
    override operator fun <E : Element> get(key: CoroutineContext.Key<E>): E? {
        if (key is ElementKey<*, *>) {
            return if (key.isSubKey(this.key)) key.tryCast(this) as? E else null
        }
        @Suppress("UNCHECKED_CAST")
        return if (Key === key) this as E else null
    }

    /**
     * Uses the same match as get: a match leaves an empty context, and otherwise the element
     * stays.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (key is ElementKey<*, *>) {
            return if (key.isSubKey(this.key) && key.tryCast(this) != null) EmptyCoroutineContext else this
        }
        return if (Key === key) EmptyCoroutineContext else this
    }
}
