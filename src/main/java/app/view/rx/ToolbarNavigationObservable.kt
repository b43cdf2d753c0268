/*
 * Emits Unit for each click on the toolbar's navigation button, with no initial value. A
 * main-thread subscription sets a click listener that is also the disposable. Disposing it clears
 * the navigation listener.
 */
package app.view.rx

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.jakewharton.rxbinding3.internal.checkMainThread
import io.reactivex.Observable
import io.reactivex.Observer

class ToolbarNavigationObservable(private val toolbar: Toolbar) : Observable<Unit>() {

    override fun subscribeActual(observer: Observer<in Unit>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = NavigationClickListener(toolbar, observer)
        observer.onSubscribe(listener)
        toolbar.setNavigationOnClickListener(listener)
    }

    class NavigationClickListener(private val toolbar: Toolbar,
                                  private val observer: Observer<in Unit>) : io.reactivex.android.MainThreadDisposable(),
        View.OnClickListener {

        override fun onClick(v: View) {
            if (!isDisposed()) {
                // Clicks that arrive after disposal are dropped rather than sent to a finished
                // observer.
                observer.onNext(Unit)
            }
        }

        override fun onDispose() {
            toolbar.setNavigationOnClickListener(null)
        }
    }
}
