package app.view.rx

import androidx.appcompat.widget.SearchView
import com.jakewharton.rxbinding3.internal.checkMainThread
import rs.v_2

class SearchViewTextObservable(private val view: SearchView) : fq.a_2<CharSequence>() {

    override fun T1(observer: v_2<in CharSequence>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = QueryTextListener(view, observer)
        observer.d(listener)
        // Replaces any existing query listener, including one from SearchViewQueryTextObservable.
        view.setOnQueryTextListener(listener)
    }

    override fun R1(): CharSequence {
        return view.query
    }

    class QueryTextListener(private val view: SearchView,
                            private val observer: v_2<in CharSequence>) : ss.a_2(),
        SearchView.OnQueryTextListener {

        override fun onQueryTextSubmit(query: String?): Boolean {
            // Submits are never emitted; false leaves them to the SearchView's default handling.
            return false
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            // Once c() is true, text changes are dropped and false is returned.
            if (!c()) {
                observer.e(newText)
                return true
            }
            return false
        }

        override fun e() {
            // Clearing to null removes whichever listener the view currently holds.
            view.setOnQueryTextListener(null)
        }
    }
}
