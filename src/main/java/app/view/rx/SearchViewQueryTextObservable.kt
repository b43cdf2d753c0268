/*
 * Emits a SearchViewQueryTextEvent for each change and submit of a SearchView's query, led by an
 * initial event that holds the current query. A main-thread subscription installs a listener that
 * is also its disposable. The view keeps one query listener, so a later subscription displaces an
 * earlier one.
 */
package app.view.rx

import androidx.appcompat.widget.SearchView
import com.jakewharton.rxbinding3.internal.checkMainThread
import io.reactivex.Observer

class SearchViewQueryTextObservable(private val view: SearchView) :
    com.jakewharton.rxbinding3.InitialValueObservable<SearchViewQueryTextEvent>() {

    override fun subscribeListener(observer: Observer<in SearchViewQueryTextEvent>) {
        // If checkMainThread returns false for the observer, no listener is attached.
        if (!checkMainThread(observer)) {
            return
        }
        val listener = QueryTextListener(view, observer)
        // onSubscribe runs before the listener is attached, so the observer holds the disposable
        // before any event can arrive.
        observer.onSubscribe(listener)
        view.setOnQueryTextListener(listener)
    }

    override val initialValue: SearchViewQueryTextEvent get() {
        return SearchViewQueryTextEvent(view, view.query, false)
    }

    class QueryTextListener(private val view: SearchView,
                            private val observer: Observer<in SearchViewQueryTextEvent>) : io.reactivex.android.MainThreadDisposable(),
        SearchView.OnQueryTextListener {

        override fun onQueryTextChange(newText: String?): Boolean {
            if (!isDisposed()) {
                observer.onNext(SearchViewQueryTextEvent(view, newText, false))
                return true
            }
            return false
        }

        override fun onQueryTextSubmit(query: String?): Boolean {
            if (!isDisposed()) {
                // On submit, the event reports view.query rather than the query argument, with
                // isSubmitted set to true.
                observer.onNext(SearchViewQueryTextEvent(view, view.query, true))
                return true
            }
            return false
        }

        override fun onDispose() {
            // Disposing clears the view's query listener, so the view stops calling into this
            // observer.
            view.setOnQueryTextListener(null)
        }
    }
}
