/*
 * Completes a coroutine continuation with a ListenableFuture's result; future.get() blocks until
 * the future finishes.
 */
package app.work

import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FutureResumeTask(
    private val continuation: CancellableContinuation<Any>,
    private val future: ListenableFuture<Any>
) : Runnable {
    override fun run() {
        try {
            continuation.resume(future.get())
        } catch (t: Throwable) {
            // Unwraps the cause, such as the error inside an ExecutionException. A cancellation
            // cancels the continuation, and any other error resumes it exceptionally.
            val throwable = t.cause ?: t

            if (t is CancellationException) {
                continuation.cancel(throwable)
            } else {
                continuation.resumeWithException(throwable)
            }
        }
    }
}
