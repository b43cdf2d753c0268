package app.view.rx

import androidx.appcompat.widget.SearchView

/**
 * Every access creates a fresh SearchViewTextObservable for this view.
 */
val SearchView.queryChanges: fq.a_2<CharSequence>
    get() {
        return SearchViewTextObservable(this)
    }
