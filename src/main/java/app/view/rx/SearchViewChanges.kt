/*
 * Exposes a SearchView's query text as an observable that starts with the current query.
 */
package app.view.rx

import androidx.appcompat.widget.SearchView

val SearchView.queryChanges: com.jakewharton.rxbinding3.InitialValueObservable<CharSequence>
    get() {
        return SearchViewTextObservable(this)
    }
