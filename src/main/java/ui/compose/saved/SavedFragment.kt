/*
 * Shows the Saved tab as a Compose screen backed by three fragment-scoped view models (library,
 * collections, activities) plus a navigation view model shared at activity scope. While the
 * fragment is resumed, it collects pending click events from the library view model. It routes
 * each one to a details or edit destination, the delete dialog, the share chooser or the start of
 * navigation. Between onStart and onStop the window's soft input mode is replaced and then
 * restored. Once the view exists, the GPX feature is installed if it is absent, and its presence
 * is passed to the library view model.
 */
package ui.compose.saved

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import app.map2.MapSnapshotFragment
import base.MapViewConfigurationProvider
import app.collections.nav.CollectionViewModelFactory
import app.activitysummary.ActivitiesViewModelFactory
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.NavigationType
import com.google.accompanist.themeadapter.material.MdcTheme
import com.synenex.map_snapshots_database.SnapshotType
import app.saved.actions.SavedFragmentDirections
import com.garmin.explore.library.datastore.CollectionObjectReference
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.library.LibraryAction
import app.library.LibraryViewModelFactory
import androidx.navigation.fragment.findNavController
import app.navigation.NavigationMasterViewModelFactory
import share.createShareChooser
import share.createLinesShareIntent
import share.createShareReceiverIntentSender
import share.createWtpShareIntent
import ui.MainActivity
import ui.collection.collectionitems.DeleteItemsDialogFragment
import ui.collection.collectionitems.ItemType
import ui.collection.collectionitems.UUIDAndItemType
import ui.compose.saved.activities.ActivitiesViewModel
import ui.compose.saved.activities.SourceType
import ui.compose.saved.collections.CollectionViewModel
import ui.compose.saved.library.LibraryItemModel
import ui.compose.saved.library.LibraryViewModel
import ui.gpx.GpxFeature
import ui.map.MapViewConfiguration
import ui.navigationv2.model.NavigationItem
import ui.navigationv2.model.NavigationStarterSource
import ui.navigationv2.util.NavigationStartActionHandler
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel

/**
 * Map snapshot fragment that supplies the main map configuration; the Compose callbacks below call
 * its deleteSnapshots.
 */
class SavedFragment : MapSnapshotFragment(), MapViewConfigurationProvider {

    companion object

    /**
     * Checked and, if not installed, installed in onViewCreated; its presence afterwards is
     * reported to the library view model.
     */
    @Inject
    lateinit var gpxFeature: GpxFeature

    /**
     * Window soft input mode captured in onStart and restored in onStop; it stays null when there
     * was no activity or window, and then onStop leaves the mode alone.
     */
    private var savedSoftInputMode: Int? = null

    /**
     * The viewModels delegates below call their factory lambdas on first access, so injection must
     * finish before any view model is touched.
     */
    @Inject
    lateinit var viewModelFactory: LibraryViewModelFactory

    @Inject
    lateinit var collectionFactory: CollectionViewModelFactory

    @Inject
    lateinit var activitiesFactory: ActivitiesViewModelFactory

    @Inject
    lateinit var navigationFactory: NavigationMasterViewModelFactory

    private val libraryViewModel: LibraryViewModel by viewModels { viewModelFactory }
    private val collectionViewModel: CollectionViewModel by viewModels { collectionFactory }
    private val activitiesViewModel: ActivitiesViewModel by viewModels { activitiesFactory.createViewModelFactory(SourceType.MainSavedTab) }
    /**
     * Scoped to the activity, so this instance is shared with other fragments of the same activity
     * rather than recreated per fragment.
     */
    private val navigationMasterViewModel: NavigationMasterFragmentViewModel by activityViewModels { navigationFactory.createViewModelFactory() }
    override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.MainMap

    /**
     * Recreated for each view in setupNavigationStartHandler.
     */
    private var navigationStartActionHandler: NavigationStartActionHandler? = null

    /**
     * Collector of library click events; it is non-null only between onResume and onPause.
     */
    private var pendingClicksJob: Job? = null

    /**
     * Must run after the view exists, because viewLifecycleOwner throws before onCreateView and
     * after onDestroyView; registering as an observer ties the handler to the view's lifecycle,
     * not the fragment's.
     */
    private fun setupNavigationStartHandler() {
        navigationStartActionHandler = NavigationStartActionHandler(
            fragment = this,
            lifecycleOwner = viewLifecycleOwner,
            navigationMasterFragmentViewModel = navigationMasterViewModel,
            navigationStarterSource = NavigationStarterSource.DetailsPage,
        )
        viewLifecycleOwner.lifecycle.addObserver(navigationStartActionHandler!!)
    }

    /**
     * Deletes exactly one item, passed as a one-element set with singularDelete set, via the
     * dialog tagged "deleteItems" on the parent fragment manager.
     */
    private fun showDeleteDialog(model: LibraryItemModel) {
        DeleteItemsDialogFragment.create(
            itemsToDelete = setOf(
                UUIDAndItemType(model.uuid, model.type)
            ),
            singularDelete = true,
        ).show(parentFragmentManager, "deleteItems")
    }

    /**
     * Only waypoints open the waypoint editor; tracks, routes, activities and courses all open the
     * line editor.
     */
    private fun navigateToItemDetails(model: LibraryItemModel) {
        when (model.type) {
            ItemType.WAYPOINT -> {
                findNavController()
                    .navigate(SavedFragmentDirections.toEditWaypoint(waypointUuid = model.uuid.toString()))
            }
            else -> {
                findNavController()
                    .navigate(SavedFragmentDirections.toEditLine(lineUuid = model.uuid.toString()))
            }
        }
    }

    /**
     * Waypoints get a waypoint share intent and every other type a lines intent; both are wrapped
     * in a chooser whose selection is reported through the intent sender.
     */
    private fun shareItem(model: LibraryItemModel) {
        val shareIntent = when (model.type) {
            ItemType.WAYPOINT -> createWtpShareIntent(
                model.uuid,
                model.name,
            )
            else -> createLinesShareIntent(
                model.uuid,
                model.name,
            )
        }
        val chooserIntent = createShareChooser(
            requireContext(),
            shareIntent,
            resources.getText(R.string.label_share_gpx_file),
            createShareReceiverIntentSender(requireContext()),
        )

        startActivity(chooserIntent)
    }

    /**
     * Center point and scale are left null, so only the UUID, name and the two type mappings
     * identify the item to the navigation view model.
     */
    private fun navigateToItemOnMap(model: LibraryItemModel) {
        val navigationItem = NavigationItem.LibraryItem(
            itemUuid = model.uuid,
            type = when (model.type) {
                ItemType.WAYPOINT -> NavigationType.SavedWaypoint
                else -> NavigationType.SavedLine
            },
            itemName = model.name,
            centerPoint = null,
            scale = null,
            itemType = when (model.type) {
                // This when has no else, so adding a value to ItemType will not compile until it
                // is mapped here, whereas the NavigationType mapping above sends any non-waypoint
                // to SavedLine.
                ItemType.WAYPOINT -> CollectionObjectReference.Type.POINT
                ItemType.TRACK -> CollectionObjectReference.Type.TRACK
                ItemType.ROUTE -> CollectionObjectReference.Type.ROUTE
                ItemType.ACTIVITY -> CollectionObjectReference.Type.ACTIVITY
                ItemType.COURSE -> CollectionObjectReference.Type.COURSE
            }
        )

        // Reports SavedTab as the source, while the handler set up for this view uses DetailsPage.
        navigationMasterViewModel.handleNavigationButtonClick(
            navigationItem,
            NavigationStarterSource.SavedTab
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? MainActivity)?.setCurrentNavGraph(R.id.nav_graph_saved)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        setContent {
            // onNavigate forwards Compose navigation requests to this fragment's NavController;
            // the two visibility callbacks call deleteSnapshots with the collection and activity
            // snapshot types.
            MdcTheme {
                // Each callback requests the map snapshots of the items shown, of the matching
                // SnapshotType, collection or activity.
                SavedTabContent(
                    libraryViewModel = libraryViewModel,
                    activitiesViewModel = activitiesViewModel,
                    collectionViewModel = collectionViewModel,
                    onNavigate = { findNavController().navigate(it) },
                    onVisibleCollectionsUUIDs = {
                        deleteSnapshots(it, SnapshotType.COLLECTION)
                    },
                    onVisibleActivitiesUUIDS = {
                        deleteSnapshots(it, SnapshotType.ACTIVITY)
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Cancelling first keeps at most one collector running if onResume runs again without a
        // matching onPause.
        pendingClicksJob?.cancel()
        pendingClicksJob = lifecycleScope.launch(Dispatchers.Main) {
            libraryViewModel.pendingClicks.collect { event ->
                when (val action = event?.take()) {
                    is LibraryAction.ItemAction -> {
                        when (action.itemType) {
                            // Waypoints open waypoint details, and every other item type opens
                            // line details.
                            ItemType.WAYPOINT -> {
                                findNavController()
                                    .navigate(SavedFragmentDirections.toWaypointDetails(action.itemUuid.toString()))
                            }
                            else -> {
                                findNavController()
                                    .navigate(SavedFragmentDirections.toLineDetails(action.itemUuid.toString()))
                            }
                        }
                    }

                    is LibraryAction.LibraryItemAction -> {
                        val itemModel = action.model
                        when (action.action) {
                            SavedTabMoreAction.DELETE -> showDeleteDialog(itemModel)
                            SavedTabMoreAction.GO -> navigateToItemOnMap(itemModel)
                            SavedTabMoreAction.SHARE -> shareItem(itemModel)
                            // The item type travels as the enum constant's name, so the
                            // destination must parse that exact string.
                            SavedTabMoreAction.ADD_TO_COLLECTION -> {
                                findNavController()
                                    .navigate(
                                        SavedFragmentDirections.toAddToCollections(
                                            itemUuid = itemModel.uuid.toString(),
                                            itemType = itemModel.type.name
                                        )
                                    )
                            }

                            SavedTabMoreAction.EDIT -> {
                                navigateToItemDetails(itemModel)
                            }

                            else -> Unit
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    override fun onPause() {
        // Clicks arriving while paused are not handled here; they are handled once onResume starts
        // a new collector.
        pendingClicksJob?.cancel()
        pendingClicksJob = null
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Saves the current mode before forcing ADJUST_NOTHING, so the keyboard does not resize or
        // pan this screen.
        savedSoftInputMode = activity?.window?.attributes?.softInputMode
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
    }

    override fun onStop() {
        super.onStop()

        // Restores the mode saved in onStart.
        savedSoftInputMode?.let {
            activity?.window?.setSoftInputMode(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupNavigationStartHandler()

        // Runs in the view's scope, so it is cancelled with the view; the presence is read after
        // the install call so the updated value is reported, and the collection listener is added
        // only after that.
        viewLifecycleOwner.lifecycleScope.launch {
            if (gpxFeature.presence == GpxFeature.Presence.NOT_INSTALLED) {
                gpxFeature.install()
            }

            libraryViewModel.updateGpxPresence(gpxFeature.presence)
            collectionViewModel.addCollectionListenerForSavedPage()
        }
    }
}
