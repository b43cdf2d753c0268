package dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import schedulers.BackgroundExecutor

/**
 * The app's coroutine dispatchers: [background] runs on the shared background thread pool
 * ([BackgroundExecutor]), the same threads that the Rx background scheduler uses.
 */
object CoroutineDispatchers {

    private val background: CoroutineDispatcher = BackgroundExecutor.asCoroutineDispatcher()

    @JvmStatic
    fun background(): CoroutineDispatcher = background
}
