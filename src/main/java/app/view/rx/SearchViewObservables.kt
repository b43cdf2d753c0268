/*
 * Function wrappers for the two query properties; each call returns a fresh observable.
 */
package app.view.rx

import androidx.appcompat.widget.SearchView

fun SearchView.queryTextEvents(): com.jakewharton.rxbinding3.InitialValueObservable<SearchViewQueryTextEvent> = queryChangeEvents

fun SearchView.queryTextChanges(): com.jakewharton.rxbinding3.InitialValueObservable<CharSequence> = queryChanges
