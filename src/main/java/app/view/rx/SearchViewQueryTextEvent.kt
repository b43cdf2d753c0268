/*
 * One query event: the view, its text, and whether it was submitted.
 */
package app.view.rx

import androidx.appcompat.widget.SearchView

data class SearchViewQueryTextEvent(val view: SearchView,
                                    val queryText: CharSequence?,
                                    val isSubmitted: Boolean)
