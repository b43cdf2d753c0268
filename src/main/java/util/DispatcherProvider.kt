package util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Hands out the coroutine dispatchers, so callers name the kind of work rather than a dispatcher.
 */
class DispatcherProvider {
    fun io(): CoroutineDispatcher = Dispatchers.IO

    fun computation(): CoroutineDispatcher = Dispatchers.Default
}
