/*
 * Declares a callback that holds a coroutine context and is resumed with a Result.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

interface Continuation<in T> {
    val context: CoroutineContext
    fun resumeWith(result: Result<T>)
}
