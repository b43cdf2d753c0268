/*
 * Adapts an RxJava Function so any incoming value, cast to Throwable, becomes
 * SyncEvent3.ErrorEvent; INSTANCE shares one untyped mapper.
 */
package app.sync3

import io.reactivex.functions.Function

class ErrorMapper<T, R> : Function<T, R> {

    fun toErrorEvent(it: Throwable): SyncEvent3 = SyncEvent3.ErrorEvent(it)

    override fun apply(throwable: T & Any): R {
        @Suppress("UNCHECKED_CAST")
        return toErrorEvent(throwable as Throwable) as R
    }

    companion object {
        val INSTANCE: ErrorMapper<*, *> = ErrorMapper<Any, Any>()
    }
}
