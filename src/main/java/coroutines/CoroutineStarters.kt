/*
 * Creates or starts coroutines from suspend lambdas that take a receiver. The first step of each
 * goes through the context's interceptor.
 */
package coroutines

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

fun <R, T> (suspend R.() -> T).createCoroutine(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> =
    SafeContinuation(
        createCoroutineUnintercepted(receiver, completion).intercepted(),
        COROUTINE_SUSPENDED
    )

fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R,
    completion: Continuation<T>
) {
    // Resuming with Unit begins the body. The body's final result or exception is delivered to
    // completion.
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeWith(Result.success(Unit))
}
