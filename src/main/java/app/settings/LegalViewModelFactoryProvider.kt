/*
 * Hands out a ViewModelProvider factory that builds AccountDataUrlViewModel from the provider,
 * locale store and context given here.
 */
package app.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import legal.LocaleStore
import ui.legal.ExploreLegalProvider

class LegalViewModelFactoryProvider(
    private val legalProvider: ExploreLegalProvider,
    private val legalDataStore: LocaleStore,
    private val context: Context
) {
    fun viewModelFactory() : ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // modelClass is not consulted: every call returns a new AccountDataUrlViewModel, cast
        // unchecked to T.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AccountDataUrlViewModel(
                legalProvider = legalProvider,
                legalDataStore = legalDataStore,
                context = context
            ) as T
        }
    }
}
