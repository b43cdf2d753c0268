/*
 * While the lifecycle is resumed, runs the DAO's recent-symbol query on the io scheduler and
 * delivers each emitted list on the main thread to viewModel.symbolsConsumer, logging any error.
 */
package ui.waypoint.symbol

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import app.library.entity.RecentRenbeDexDao
import logging.Logger2
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import renbedex.RenbeDexViewModel

/**
 * Feeds at most recentRenbeDexLimit recent symbols from the DAO into viewModel while
 * resumed.
 */
class RenbeDexRecentDbListener(private val viewModel: RenbeDexViewModel, private val recentRenbeDexDao: RecentRenbeDexDao, private val recentRenbeDexLimit: Int) : LifecycleObserver {

    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) fun start() {
        // Each resume adds one subscription and ON_PAUSE clears it, so repeated resumes do not
        // stack queries.
        disposables.add(
                recentRenbeDexDao.observeRecentSymbols(recentRenbeDexLimit)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(viewModel.symbolsConsumer,::logError)
        )
    }

    /**
     * clear() rather than dispose() leaves the container usable, so the next ON_RESUME can
     * subscribe again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) fun stop() {
        disposables.clear()
    }

    private fun logError(throwable: Throwable) { Logger2.d(throwable) }
}
