package app.view.rx

import androidx.appcompat.widget.SearchView
import com.jakewharton.rxbinding3.internal.checkMainThread
import rs.v_2

class SearchViewQueryTextObservable(private val view: SearchView) :
    fq.a_2<SearchViewQueryTextEvent>() {

    override fun T1(observer: v_2<in SearchViewQueryTextEvent>) {
        // If checkMainThread returns false for the observer, no listener is attached.
        if (!checkMainThread(observer)) {
            return
        }
        val listener = QueryTextListener(view, observer)
        observer.d(listener)
        // A SearchView holds one query listener, so this replaces any earlier subscriber's
        // listener.
        view.setOnQueryTextListener(listener)
    }

    override fun R1(): SearchViewQueryTextEvent {
        // Reports the current query as not submitted.
        return SearchViewQueryTextEvent(view, view.query, false)
    }

    class QueryTextListener(private val view: SearchView,
                            private val observer: v_2<in SearchViewQueryTextEvent>) : ss.a_2(),
        SearchView.OnQueryTextListener {

        override fun onQueryTextChange(newText: String?): Boolean {
            // Once c() is true nothing is emitted, and returning false leaves the SearchView's
            // default handling.
            if (!c()) {
                observer.e(SearchViewQueryTextEvent(view, newText, false))
                return true
            }
            return false
        }

        override fun onQueryTextSubmit(query: String?): Boolean {
            if (!c()) {
                // Submit events carry view.query, not the query argument, with isSubmitted set.
                observer.e(SearchViewQueryTextEvent(view, view.query, true))
                return true
            }
            return false
        }

        /**
         * Clearing to null removes whichever listener the view holds, even one set later.
         */
        override fun e() {
            view.setOnQueryTextListener(null)
        }
    }
}
