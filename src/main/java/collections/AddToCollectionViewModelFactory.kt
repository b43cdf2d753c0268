package collections

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ui.collection.CollectionUtils
import ui.compose.saved.collections.AddToCollectionViewModel
import ui.compose.util.SavedTabHelper

/**
 * Builds the add-to-collections sheet's view model from the saved-tab helper and the collection
 * utilities.
 */
class AddToCollectionViewModelFactory(
    private val savedTabHelper: SavedTabHelper,
    private val collectionUtils: CollectionUtils,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AddToCollectionViewModel(savedTabHelper, collectionUtils) as T
}
