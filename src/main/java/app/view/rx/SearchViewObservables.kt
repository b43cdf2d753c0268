package app.view.rx

import androidx.appcompat.widget.SearchView

/**
 * Each call builds a new observable through the queryChangeEvents property.
 */
fun SearchView.queryTextEvents(): fq.a_2<SearchViewQueryTextEvent> = queryChangeEvents

fun SearchView.queryTextChanges(): fq.a_2<CharSequence> = queryChanges
