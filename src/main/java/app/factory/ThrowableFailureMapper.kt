/*
 * Wraps any Throwable in a SyncEvent3.ErrorEvent, the same way ErrorToFailureMapper does.
 */
package app.factory

import app.sync3.SyncEvent3
import io.reactivex.functions.Function

object ThrowableFailureMapper : Function<Throwable, SyncEvent3> {
    override fun apply(o: Throwable) = toFailure(o)

    fun toFailure(error: Throwable): SyncEvent3
            = SyncEvent3.ErrorEvent(error)
}
