/*
 * Supplies the ViewModel factory used to create the search result view model.
 */
package app.norsalio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ui.norsalio.SearchResultViewModel

class SearchResultFactoryProvider {
    fun createFactory(): ViewModelProvider.Factory {
        return SearchResultFactory()
    }

    class SearchResultFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds a SearchResultViewModel, so this factory suits
            // only requests for that class.
            return SearchResultViewModel() as T
        }
    }
}
