package app.injection

import app.settings3.CoroutineDispatcherProvider
import app.settings3.SchedulerProvider
import kotlinx.coroutines.Dispatchers

/**
 * Provides the app's coroutine dispatchers and Rx schedulers: background work on io, results on main.
 */
object SchedulerModule {

    @JvmStatic
    fun createCoroutineDispatchers(): CoroutineDispatcherProvider =
        CoroutineDispatcherProvider(Dispatchers.IO, Dispatchers.Main)

    @JvmStatic
    fun createRxSchedulers(): SchedulerProvider = SchedulerProvider(io.reactivex.schedulers.Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
}
