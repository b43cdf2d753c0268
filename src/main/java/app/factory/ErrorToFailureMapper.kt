/*
 * Converts any Throwable into a SyncEvent3.ErrorEvent, so it can be passed directly as an RxJava
 * mapping Function.
 */
package app.factory

import app.sync3.SyncEvent3
import io.reactivex.functions.Function

object ErrorToFailureMapper : Function<Throwable, SyncEvent3> {
    override fun apply(o: Throwable) = toFailure(o)

    fun toFailure(error: Throwable): SyncEvent3
             = SyncEvent3.ErrorEvent(error)
}
