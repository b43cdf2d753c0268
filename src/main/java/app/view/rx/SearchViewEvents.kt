/*
 * Streams a SearchView's query change and submit events, starting with the current query.
 */
package app.view.rx

import androidx.appcompat.widget.SearchView

val SearchView.queryChangeEvents: com.jakewharton.rxbinding3.InitialValueObservable<SearchViewQueryTextEvent>
    get() {
        return SearchViewQueryTextObservable(this)
    }
