/*
 * Turns any Throwable into a SyncEvent3.ErrorEvent as an RxJava Function; instance is one shared
 * mapper, exposed to Java as a static field.
 */
package app.sync.model

import app.sync3.SyncEvent3
import io.reactivex.functions.Function

class ExceptionToFailureMapper<T,R>(): Function<Throwable, SyncEvent3>{

    fun toFailure(it: Throwable): SyncEvent3 = SyncEvent3.ErrorEvent(it)

    override fun apply(error: Throwable) = toFailure(error)

    companion object{
        @JvmField
        val instance = ExceptionToFailureMapper<Any?,Any?>()
    }
}
