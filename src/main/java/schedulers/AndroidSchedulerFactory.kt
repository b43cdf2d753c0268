package schedulers

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The Rx scheduler of the main (UI) thread, beside [BackgroundExecutor]'s scheduler for background work.
 */
object AndroidSchedulerFactory {
    @JvmStatic
    fun scheduler(): Scheduler = AndroidSchedulers.mainThread()
}
