/*
 * Keeps the DAOs, converter, resources, geolocation and elevation services that the waypoint
 * editing view model needs, and hands them to a new EditWaypointViewModel through an anonymous
 * ViewModelProvider.Factory.
 */
package app.fragments

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.library.entity.LibraryDao
import app.library.entity.RecentRenbeDexDao
import app.library.entity.TransactionValueStore
import app.map.ElevationService
import geolocation.GeolocationManager
import ui.compose.saved.waypoint.EditWaypointViewModel

/**
 * Builds the ViewModelProvider.Factory that creates [EditWaypointViewModel].
 */
class EditWaypointViewModelFactory(
    private val collectionDao: LibraryDao,
    private val transactionDao: TransactionValueStore,
    private val editWaypointHelper: WaypointStateConverter,
    private val recentRenbeDexDao: RecentRenbeDexDao,
    private val resources: Resources,
    private val geoLocationPreferences: GeolocationManager,
    private val elevationLookup: ElevationService,
) {
    /**
     * The suppression covers the cast of the built view model to the caller's generic type T
     * inside create.
     */
    @Suppress("UNCHECKED_CAST")
    fun createViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            /**
             * modelClass is not consulted: each call builds a fresh EditWaypointViewModel from the
             * same held dependencies, so the cast to T only holds when T is that class or one of
             * its supertypes.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return EditWaypointViewModel(
                    collectionDao,
                    transactionDao,
                    editWaypointHelper,
                    recentRenbeDexDao,
                    resources,
                    geoLocationPreferences,
                    elevationLookup
                ) as T
            }
        }
    }
}
