/*
 * Supplies a ViewModelProvider.Factory that builds a WhatsNewFragmentViewModel around the held
 * repository.
 */
package whatsnew

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ui.whatsnew.WhatsNewFragmentViewModel
import util.SeenNewFeaturesRepository

class WhatsNewViewModelFactoryProvider(
    private val seenNewFeaturesRepository: SeenNewFeaturesRepository
) {
    fun getViewModelFactory() = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not checked. Every request returns the same view model type, cast to
            // T.
            @Suppress("UNCHECKED_CAST")
            return WhatsNewFragmentViewModel(seenNewFeaturesRepository) as T
        }
    }
}
