/*
 * Shows the current waypoint's symbol as an icon with a matching content description. The four
 * lateinit fields must be assigned before ON_RESUME, or start throws
 * UninitializedPropertyAccessException. Models whose renbeDex is null are dropped by the filter,
 * so the view keeps whatever symbol it showed last. The ON_PAUSE handler clears the injected
 * disposables container.
 */
package ui.waypoint

import android.content.res.Resources
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.waypoint.WaypointDetailsViewModel2
import com.garmin.explore.assets.Symbol
import display.assets.iconRes
import display.assets.nameRes
import logging.Logger2
import io.reactivex.android.schedulers.AndroidSchedulers
import optional.MaybeValue
import optional.toMaybe
import io.reactivex.disposables.CompositeDisposable

/**
 * For setting waypoint details symbols
 */
class WaypointDetailsSymbolListener : LifecycleObserver {
    lateinit var viewModel: WaypointDetailsViewModel2
    lateinit var symbolView: ImageView
    lateinit var resources: Resources
    lateinit var disposables: CompositeDisposable

    private fun applySymbol(symbol: Symbol) {
        // iconRes and nameRes map the symbol to a drawable and a string resource.
        symbolView.setImageResource(symbol.iconRes)
        symbolView.contentDescription = resources.getString(symbol.nameRes)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        // The symbol is wrapped in MaybeValue so null values can be filtered out before
        // unwrapping. There is no subscribeOn, so the mapping runs on the thread where
        // modelSubject emits.
        disposables.add(viewModel.modelSubject.map { toSymbolOptional(it) }
                .filter { isSymbolPresent(it) }
                .map { unwrapSymbol(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { applySymbol(it) },
                        { logError(it) }
                ))
    }

    private fun toSymbolOptional(model: WaypointDetailsModel) = model.renbeDex.toMaybe()

    private fun isSymbolPresent(it: MaybeValue<Symbol>) = it.isPresent

    private fun unwrapSymbol(it: MaybeValue<Symbol>): Symbol = it.value

    private fun logError(throwable: Throwable) {
        Logger2.error(throwable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // clear disposes every subscription in the injected container, including any added
        // elsewhere, but keeps it reusable for the next resume.
        disposables.clear()
    }
}
