/*
 * Emits the SearchView's query text on each change, starting with the current query as the initial
 * value. A main-thread subscription installs a listener that also serves as the disposable.
 * Disposing it clears the view's query listener.
 */
package app.view.rx

import androidx.appcompat.widget.SearchView
import com.jakewharton.rxbinding3.internal.checkMainThread
import io.reactivex.Observer

class SearchViewTextObservable(private val view: SearchView) : com.jakewharton.rxbinding3.InitialValueObservable<CharSequence>() {

    override fun subscribeListener(observer: Observer<in CharSequence>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = QueryTextListener(view, observer)
        observer.onSubscribe(listener)
        view.setOnQueryTextListener(listener)
    }

    override val initialValue: CharSequence get() {
        return view.query
    }

    class QueryTextListener(private val view: SearchView,
                            private val observer: Observer<in CharSequence>) : io.reactivex.android.MainThreadDisposable(),
        SearchView.OnQueryTextListener {

        override fun onQueryTextSubmit(query: String?): Boolean {
            // Returning false leaves submit handling to the SearchView's default behavior, and no
            // item is emitted for a submit.
            return false
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            if (!isDisposed()) {
                observer.onNext(newText!!)
                return true
            }
            return false
        }

        override fun onDispose() {
            view.setOnQueryTextListener(null)
        }
    }
}
