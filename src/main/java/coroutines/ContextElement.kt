/*
 * Base for coroutine context elements that receive their key at construction.
 */
package coroutines

import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

abstract class ContextElement(override val key: Key<*>) : Element
