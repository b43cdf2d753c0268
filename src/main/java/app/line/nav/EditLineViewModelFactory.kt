/*
 * Holds the DAO, line data store, location manager and mapper that EditLineViewModel needs, and
 * passes them to it through a ViewModelProvider.Factory so the lifecycle library can build the
 * ViewModel rather than callers constructing it directly.
 */
package app.line.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.library.entity.LibraryDao

import androidx.lifecycle.viewmodel.CreationExtras as a_2

import library.LibraryLineMapper

import linedata.LineDataStore

import location.ExploreLocationManager

import ui.compose.saved.line.EditLineViewModel

class EditLineViewModelFactory(
    private val collectionDao: LibraryDao,
    private val lineDataStore: LineDataStore,
    private val exploreLocationManager: ExploreLocationManager,
    private val collectionDbToUiConverter: LibraryLineMapper
) {
    fun createFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            /**
             * Each call builds a new EditLineViewModel from the four held dependencies and casts
             * it to T; modelClass and extras are not read.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: a_2): T {
                @Suppress("UNCHECKED_CAST")
                return EditLineViewModel(
                    collectionDao = collectionDao,
                    collectionDbToUiConverter = collectionDbToUiConverter,
                    exploreLocationManager = exploreLocationManager,
                    lineDataStore = lineDataStore
                ) as T
            }
        }
    }
}
