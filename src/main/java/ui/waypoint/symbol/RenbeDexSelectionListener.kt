/*
 * While resumed, forwards each symbol the adapter reports as clicked to the symbolClicked callback
 * on the main thread. RenbeDexActivity passes setResultAndFinish, so a tap ends the picker; errors
 * in the click stream are only logged.
 */
package ui.waypoint.symbol

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garmin.explore.assets.Symbol
import io.reactivex.disposables.CompositeDisposable
import logging.Logger2
import io.reactivex.android.schedulers.AndroidSchedulers
import renbedex.RenbeDexAdapter

class RenbeDexSelectionListener(private val adapter: RenbeDexAdapter, private val symbolClicked: (Symbol) -> Unit) : LifecycleObserver {

    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) fun start() {
        disposables.add(
                adapter.getItemClicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(::notifySymbolClicked,::logError)
        )
    }

    /**
     * Clearing on pause means taps arriving while paused are not delivered.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) fun stop() {
        disposables.clear()
    }

    private fun notifySymbolClicked(symbol: Symbol) { symbolClicked(symbol) }
    private fun logError(throwable: Throwable) { Logger2.d(throwable) }
}
