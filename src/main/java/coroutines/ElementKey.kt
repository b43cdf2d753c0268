/*
 * Defines keys for subtypes of an element, chained to a base key.
 */
package coroutines

import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

abstract class ElementKey<B: Element, E: B>(
    baseKey: Key<B>,
    val safeCast: (Element) -> E?
): Key<E> {
    /**
     * Walks nested ElementKeys down to the first plain key, so every level shares it.
     */
    val topmostKey: Key<*> = when (baseKey) {
        is ElementKey<*, *> -> baseKey.topmostKey
        else -> baseKey
    }

    fun isSubKey(key: Key<*>): Boolean = key === this || topmostKey === key

    fun tryCast(element: Element): E? = safeCast(element)
}
