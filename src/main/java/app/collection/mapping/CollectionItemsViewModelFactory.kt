/*
 * Hands out a ViewModelProvider.Factory, newly built on each read, that creates the delete view
 * model from the three stores held here.
 */
package app.collection.mapping

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.library.entity.DeleteDao
import app.library.entity.TransactionValueStore
import linedata.LineDataStore

class CollectionItemsViewModelFactory(
    private val transactionDao: TransactionValueStore,
    private val deleteDao: DeleteDao,
    private val lineDataStore: LineDataStore
) {
    val viewModelFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            // modelClass is ignored, so asking for any other ViewModel class still returns the
            // delete view model.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CollectionItemsDeleteViewModel(transactionDao, deleteDao, lineDataStore) as T
            }
        }
}
