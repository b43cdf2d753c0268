package app.factory

import app.sync3.SyncEvent3
import ys.n_2

/**
 * Same mapping as ErrorToFailureMapper: every Throwable becomes a SyncEvent3 error event.
 */
object ThrowableFailureMapper : n_2<Throwable, SyncEvent3> {
    override fun apply(o: Throwable) = toFailure(o)

    fun toFailure(error: Throwable): SyncEvent3
            = SyncEvent3.ErrorEvent(error)
}
