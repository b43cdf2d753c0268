/*
 * Emits each menu item the toolbar reports as clicked, with no initial value. A main-thread
 * subscription sets one item-click listener that is also the disposable. Disposing it clears the
 * toolbar's listener.
 */
package app.view.rx

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.jakewharton.rxbinding3.internal.checkMainThread
import io.reactivex.Observable
import io.reactivex.Observer

class ToolbarItemClickObservable(private val toolbar: Toolbar) : Observable<MenuItem>() {

    override fun subscribeActual(observer: Observer<in MenuItem>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = ItemClickListener(toolbar, observer)
        observer.onSubscribe(listener)
        toolbar.setOnMenuItemClickListener(listener)
    }

    class ItemClickListener(private val toolbar: Toolbar,
                            private val observer: Observer<in MenuItem>) : io.reactivex.android.MainThreadDisposable(),
        Toolbar.OnMenuItemClickListener {

        override fun onMenuItemClick(item: MenuItem): Boolean {
            if (!isDisposed()) {
                observer.onNext(item)
            }
            // True is returned even after disposal, so the click counts as handled either way.
            return true
        }

        override fun onDispose() {
            toolbar.setOnMenuItemClickListener(null)
        }
    }
}
